/*
 * Runs FilterSpecifier.getObservationFilePaths on one observation element that asks for level2
 * products; the test fails only if that call throws.
 */
package esac.archive.hsa.dl.hdd.util;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.junit.Test;

public class TestTarCreation {

	/**
	 * Any exception from getObservationFilePaths is logged and rethrown, so this test fails on it.
	 */
	@Test
	public void createTarWithPostcardJPG() throws Exception {
		//Setup
		FilterSpecifier fs=new FilterSpecifier();
		Logger logger = Logger.getLogger(FilterSpecifier.class);
		UserTO userTO=new UserTO("testuser", "<password>");
		// A Vector of level names, here only level2, is passed through as the PRODUCT_LEVEL value.
		Vector level = new Vector();
		level.add("level2");
		
		RetrievalElement retrievalElement = createRetrievalElement(level);
		try {
			fs.getObservationFilePaths(retrievalElement, userTO);
		} 
		catch (Exception e) {logger.error(e); throw e;}
	}
	
	/**
	 * Builds the element from a Hashtable holding observation OID 57008, retrieval type
	 * OBSERVATION and the given level list under PRODUCT_LEVEL.
	 */
	protected RetrievalElement createRetrievalElement(Vector retrievalLevel)
	{
		Hashtable observationHashtable = new Hashtable();
		observationHashtable.put("OBSERVATION.OBSERVATION_OID", new Integer(57008));
		observationHashtable.put("RetrievalType", "OBSERVATION");
		observationHashtable.put("PRODUCT_LEVEL", retrievalLevel);
		RetrievalElement elementRetrieval = new RetrievalElement(observationHashtable);
		return elementRetrieval;
	}

}
