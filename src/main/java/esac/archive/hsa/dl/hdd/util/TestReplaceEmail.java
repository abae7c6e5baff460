/*
 * Supplies a RetrievalBean for user testuser, with request id 111111 and a single observation
 * element, as input for replaceReqID.
 */
package esac.archive.hsa.dl.hdd.util;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

import java.util.HashSet;
import java.util.Hashtable;

import org.junit.Test;

public class TestReplaceEmail {


	@Test
	public void testReplaceEmail(){
		//Setup
	}
	
	public RetrievalBean getPopulatedRetrievalBean() {
		UserTO user = new UserTO("testuser", "<password>");
		// The request id 111111 gives a fixed value to look for in generated header text.
		RetrievalBean retrievalBean = new RetrievalBean( user.getUserName(), "TAR", createRetrievalElement());
		retrievalBean.setReqID(111111);
		return retrievalBean;
	} // end of getPopulatedRetrievalBean()
	
	
	/**
	 * The element holds only an observation OID of 123 and retrieval type OBSERVATION;
	 * replaceReqID needs the set non-empty because it takes its first element.
	 */
	protected HashSet createRetrievalElement()
	{
		HashSet retrievalElementSet = new HashSet();
		Hashtable observationHashtable = new Hashtable();
		observationHashtable.put("OBSERVATION.OBSERVATION_OID", 123);
		observationHashtable.put("RetrievalType", "OBSERVATION");
		RetrievalElement elementRetrieval = new RetrievalElement(observationHashtable);
		retrievalElementSet.add(elementRetrieval);
		return retrievalElementSet;
	}

}
