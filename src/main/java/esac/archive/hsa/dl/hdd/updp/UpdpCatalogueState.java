/*
 * Finds the catalogue files of one UPDP request and returns them as FilePath entries for
 * distribution. updpDownload reads the request OID from the retrieval element. It asks
 * createUPDPCatalogueQueryBean for a query that selects the catalogue filename, VIZIER code,
 * keyword and request XML file where the request OID matches, runs it through the query manager
 * wrapper for the given user, and turns each row into a path. The two string fields are
 * overwritten per row, so their getters only carry request data after a call to updpDownload.
 */
package esac.archive.hsa.dl.hdd.updp;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.util.FilePath;
import esac.archive.hsa.common.entitymodel.EHSAModel;
import esac.archive.hsa.dl.hdd.factory.DDQueryBeanFactory;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UpdpCatalogueState  {
    /**
     * Logs under the HSADataDistributionServer category, so these messages appear with that
     * server's output rather than under this class's name.
     */
    static Logger logger = Logger.getLogger(HSADataDistributionServer.class);
	/**
	 * Both start empty and keep that value until updpDownload handles a row; a query with no rows
	 * leaves them untouched.
	 */
	private String updp_request_xml_file = "";
	private String updp_keyword = "";
		
	public String getUpdp_keyword() {
		return updp_keyword;
	}
	public void setUpdp_keyword(String updp_keyword) {
		this.updp_keyword = updp_keyword;
	}
	public String getUpdp_request_xml_file() {
		return updp_request_xml_file;
	}
	public void setUpdp_request_xml_file(String updp_request_xml_file) {
		this.updp_request_xml_file = updp_request_xml_file;
	}	
	/**
	 * Returns null when the query finds no rows; a failure of the query or of a row is logged and
	 * thrown. The fields end up holding the last row's values.
	 */
	public HashSet updpDownload(
		RetrievalElement retrievalElement,
	    UserTO userTO,
	    HsaQueryManagerWrapper hsaQueryManagerWrapper) throws Exception {
	    HashSet listPaths = new HashSet();

		// The value must be an Integer: null fails on unboxing with NullPointerException and
		// another type gives ClassCastException. Both are thrown before the try block, so they
		// reach the caller without being logged.
		int oid = (Integer)retrievalElement.getValue("UPDP_REQUEST.REQUEST_OID");
		QueryBean query = createUPDPCatalogueQueryBean(oid);					
		
        ResultBean resultBean = null;

		try {
	        // The only filter is equality on the request OID, so each returned row belongs to that
	        // one request.
	        resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);
	        List resultBeanItem = resultBean.getResultBeanItems();	    
	        // Callers must check for null before iterating, since an empty result returns here
	        // instead of an empty set.
	        if(resultBeanItem.size() == 0){
	        	return null;
	        }
	        for ( Iterator it = resultBeanItem.iterator(); it.hasNext(); ) 
	        {
	        	ResultBeanItem thisResultBeanItem = (ResultBeanItem)  it.next();
	        	Map<String, Object> attributes  = thisResultBeanItem.getAttributes();
	        	
	        	String filename = (String) DDQueryBeanFactory.getAttributeValue(attributes, 
 	        			"UPDP_REQUEST_CATALOG.UPDP_REQUEST_CATALOG_FILENAME");

	        	// The XML file value names the directory under updp that holds this request's
	        	// files, as the path built below shows.
	        	updp_request_xml_file = (String) DDQueryBeanFactory.getAttributeValue(attributes,
	    			"UPDP_REQUEST.UPDP_REQUEST_XML_FILE");
	        	
	        	setUpdp_request_xml_file(updp_request_xml_file);	        	

	        	String keyword = (String) DDQueryBeanFactory.getAttributeValue(attributes,
	           			"UPDP_REQUEST.KEYWORD");
	        	
	        	setUpdp_keyword(keyword);	        	

		    	// Example: with REPOTOPLEVEL "/repo", XML file "req7", filename "cat1.fits" and a
		    	// "/" separator, the location is "/repo/updp/req7/cat1.fits".
		    	String updpFileLocation = EnvironmentDefs.REPOTOPLEVEL + 
		    			File.separator + "updp" + File.separator +
		    			updp_request_xml_file + File.separator + filename;
		    	
		    	logger.info("UPDPCatalogueLocation:" + updpFileLocation);
		    	
		    	FilePath filePath = new  FilePath(updpFileLocation, FilePath.FILELOCATION);
		  	  	// The keyword travels with each path as its distribution_path property; the
		  	  	// document variant sets this property to an empty string instead.
		  	  	filePath.setProperty("distribution_path", keyword);
		  	  	// Whether two rows with the same location collapse into one entry depends on
		  	  	// FilePath's equals and hashCode.
		  	  	listPaths.add(filePath);
	        	
	        	
	        }		
		}  catch (Exception e) {
 			logger.error(e);
 			throw e;
 		}
		return listPaths;
	}
	
	/**
	 * Builds a query that selects four columns and filters with a single equality comparison on
	 * UPDP_REQUEST_OID; there is no file-type condition.
	 */
	private QueryBean createUPDPCatalogueQueryBean(Integer oid){
		
		QueryBean queryBean = new QueryBean();
		
		//SelectionItems
		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST_CATALOG.UPDP_REQUEST_CATALOG_FILENAME;
		AttributeItem filenameAttributeItem = new AttributeItem(attribute);		
		
		Attribute attribute2 = EHSAModel.getInstance().UPDP_REQUEST_CATALOG.VIZIER_CODE;
		AttributeItem vizierAttributeItem = new AttributeItem(attribute2);	
		
		Attribute attribute3 = EHSAModel.getInstance().UPDP_REQUEST.KEYWORD;
		AttributeItem keywordAttributeItem = new AttributeItem(attribute3);
		
		Attribute attribute4 = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_XML_FILE;
		AttributeItem xmlAttributeItem = new AttributeItem(attribute4);		
		
		List<SelectionItem> selectionItems = new ArrayList();
		selectionItems.add(filenameAttributeItem);
		selectionItems.add(vizierAttributeItem);
		selectionItems.add(keywordAttributeItem);
		selectionItems.add(xmlAttributeItem);
		queryBean.setSelectionItems(selectionItems);

		//Condition
		//OID
		attribute = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem oidAttributeItem = new AttributeItem(attribute);		
		
		// If the literal cannot be made, the exception is only logged and the comparison below
		// receives a null literal.
		LiteralItem oidLiteralItem = null;
		try {
			oidLiteralItem = new LiteralItem(oid, LiteralType.INTEGER);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}				
			
		Comparison oidComparison = new Comparison(Comparison.Type.EQ, oidAttributeItem, oidLiteralItem);		

		queryBean.setSearchFilter(oidComparison);		
				
		return queryBean;		
	}
}
