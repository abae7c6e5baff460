/*
 * Finds the document of one UPDP request and returns it as a FilePath for distribution.
 * updpDownload reads the request OID from the retrieval element and builds a query with
 * createUPDPDocumentQueryBean that selects the request XML file, DOC_LOCATION and keyword where
 * the OID matches. It runs that query through the query manager wrapper for the given user and
 * turns each row into a path under the repository's updp directory. Unlike the catalogue and data
 * variants, it declares no checked exception: failures in building or running the query and in the
 * loop are logged, and the paths collected so far are returned.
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

public class UpdpDocumentState {
    /**
     * Logs under the HSADataDistributionServer category, so these messages appear with that
     * server's output.
     */
    static Logger logger = Logger.getLogger(HSADataDistributionServer.class);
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
	 * Returns an empty set when the query finds no rows and never returns null. Afterwards the
	 * fields hold the last row's XML file and keyword.
	 */
	public HashSet updpDownload(
		RetrievalElement retrievalElement,
	    UserTO userTO,
	    HsaQueryManagerWrapper hsaQueryManagerWrapper) {
	    HashSet listPaths = new HashSet();

		// A null or non-Integer value throws here, outside both try blocks, so it reaches the
		// caller unlogged.
		int oid = (Integer)retrievalElement.getValue("UPDP_REQUEST.REQUEST_OID");
		QueryBean query = null;
		try {
			// An exception here is printed and not rethrown, and query then stays null for
			// executeQuery.
			query = createUPDPDocumentQueryBean(oid);
		} catch (Exception e1) {
			e1.printStackTrace();
		}					
		
        ResultBean resultBean = null;

		try {
	        resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);
	        List resultBeanItem = resultBean.getResultBeanItems();	        
	        for ( Iterator it = resultBeanItem.iterator(); it.hasNext(); ) 
	        {
	        	ResultBeanItem thisResultBeanItem = (ResultBeanItem)  it.next();
	        	Map<String, Object> attributes  = thisResultBeanItem.getAttributes();
	        	
	        	// DOC_LOCATION serves as the file name inside the request's directory.
	        	String filename = (String) DDQueryBeanFactory.getAttributeValue(attributes, 
	        			"UPDP_REQUEST.DOC_LOCATION");

	        	updp_request_xml_file = (String) DDQueryBeanFactory.getAttributeValue(attributes,
	    			"UPDP_REQUEST.UPDP_REQUEST_XML_FILE");
	        	
	        	setUpdp_request_xml_file(updp_request_xml_file);	        	

	        	String keyword = (String) DDQueryBeanFactory.getAttributeValue(attributes,
	           			"UPDP_REQUEST.KEYWORD");
	        	
	        	setUpdp_keyword(keyword);	        	

		    	// Example: with REPOTOPLEVEL "/repo", XML file "req7", DOC_LOCATION "notes.pdf"
		    	// and a "/" separator, the location is "/repo/updp/req7/notes.pdf".
		    	String updpFileLocation = EnvironmentDefs.REPOTOPLEVEL + 
		    			File.separator + "updp" +  File.separator + 
		    			updp_request_xml_file + File.separator + filename;
		    	
		    	logger.info("UPDPFileLocation:" + updpFileLocation);
		    	
		    	FilePath filePath = new  FilePath(updpFileLocation, FilePath.FILELOCATION);
		  	  	// distribution_path is set to an empty string, not to the keyword as in the
		  	  	// catalogue and data variants. The keyword is still stored in its field.
		  	  	filePath.setProperty("distribution_path", "");
		  	  	listPaths.add(filePath);			        }		
		}  catch (Exception e) {
 			// Logged and not rethrown. If this happens inside the loop, the returned set holds
 			// only the rows handled before the failure.
 			logger.error(e);
 		}
		return listPaths;
	}
	
	/**
	 * Three selected columns and a single equality filter on UPDP_REQUEST_OID, with no file-type
	 * condition.
	 */
	private QueryBean createUPDPDocumentQueryBean(Integer oid){
		
		QueryBean queryBean = new QueryBean();
		
		//SelectionItems
		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_XML_FILE;
		AttributeItem xmlfileAttributeItem = new AttributeItem(attribute);		

		Attribute attribute1 = EHSAModel.getInstance().UPDP_REQUEST.DOC_LOCATION;
		AttributeItem fileAttributeItem = new AttributeItem(attribute1);		

		Attribute attribute2 = EHSAModel.getInstance().UPDP_REQUEST.KEYWORD;
		AttributeItem keywordAttributeItem = new AttributeItem(attribute2);		
		
		List<SelectionItem> selectionItems = new ArrayList();
		selectionItems.add(xmlfileAttributeItem);
		selectionItems.add(fileAttributeItem);
		selectionItems.add(keywordAttributeItem);
		queryBean.setSelectionItems(selectionItems);

		//Condition
		//OID
		attribute = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem oidAttributeItem = new AttributeItem(attribute);		
		
		// If the literal cannot be made, the exception is only logged and the comparison receives
		// a null literal.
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
	/**
	 * Returns the part after the last slash, or the whole string when there is no slash;
	 * "docs/a.pdf" gives "a.pdf".
	 */
	public static String getFilename(String url) {
	    int filenameLocation = url.lastIndexOf("/");

	    return url.substring(filenameLocation + 1);
	  } 		
	 	
}
