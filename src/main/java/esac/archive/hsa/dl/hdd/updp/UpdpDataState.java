/*
 * Finds the data files of one UPDP request whose file type is image, spectrum or cube and returns
 * each as a FilePath for distribution. updpDownload takes the request OID from the retrieval
 * element and gets a query from createUPDPDataQueryBean that selects the request XML file, the
 * UPDP_FILES filename and the keyword. It executes the query through the query manager wrapper for
 * the given user and turns each row into a path under the repository's updp directory. The keyword
 * and XML file fields are overwritten per row, so they reflect the last row once the call returns.
 * getFilename is a standalone static helper that returns the last slash-separated part of a
 * string.
 */
package esac.archive.hsa.dl.hdd.updp;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.Condition;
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
import esac.archive.hsa.dl.hdd.util.SystemUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UpdpDataState {
    /**
     * Logs under the HSADataDistributionServer category, so these messages appear with that
     * server's output.
     */
    static Logger logger = Logger.getLogger(HSADataDistributionServer.class);
	/**
	 * Both start empty and stay empty when the query returns no rows.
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
	 * Unlike the catalogue lookup, no rows gives an empty set rather than null. A failure part way
	 * through is printed, logged and thrown.
	 */
	public HashSet updpDownload(
		RetrievalElement retrievalElement,
	    UserTO userTO,
	    HsaQueryManagerWrapper hsaQueryManagerWrapper) throws Exception {
	    HashSet listPaths = new HashSet();

		// A null value fails on unboxing and a non-Integer fails the cast; either is thrown here,
		// outside both try blocks, so neither is logged.
		int oid = (Integer)retrievalElement.getValue("UPDP_REQUEST.REQUEST_OID");
		QueryBean query = null;
		// An exception while building the query is printed and not rethrown, and query then stays
		// null for the executeQuery call below.
		try {
			query = createUPDPDataQueryBean(oid);
		} catch (Exception e1) {
			e1.printStackTrace();
		}					
		
        ResultBean resultBean = null;

		try {
	        resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);
	        List resultBeanItem = resultBean.getResultBeanItems();	        
	        // Rows are handled in the order the result bean lists them, and that order decides
	        // which row's values the fields keep.
	        for ( Iterator it = resultBeanItem.iterator(); it.hasNext(); ) 
	        {
	        	ResultBeanItem thisResultBeanItem = (ResultBeanItem)  it.next();
	        	Map<String, Object> attributes  = thisResultBeanItem.getAttributes();
	        	
	        	
	        	// The filename comes from UPDP_FILES. The catalogue variant reads it from
	        	// UPDP_REQUEST_CATALOG and the document variant from UPDP_REQUEST.DOC_LOCATION.
	        	String filename = (String) DDQueryBeanFactory.getAttributeValue(attributes, 
	        			"UPDP_FILES.FILENAME");

	        	updp_request_xml_file = (String) DDQueryBeanFactory.getAttributeValue(attributes,
	    			"UPDP_REQUEST.UPDP_REQUEST_XML_FILE");
	        	
	        	setUpdp_request_xml_file(updp_request_xml_file);	        	

	        	String keyword = (String) DDQueryBeanFactory.getAttributeValue(attributes,
	           			"UPDP_REQUEST.KEYWORD");
	        	
	        	setUpdp_keyword(keyword);	        	

		    	// Example: with REPOTOPLEVEL "/repo", XML file "req7", filename "image1.fits" and
		    	// a "/" separator, the location is "/repo/updp/req7/image1.fits".
		    	String updpFileLocation = EnvironmentDefs.REPOTOPLEVEL + 
		    			File.separator + "updp" +  File.separator +
	    				updp_request_xml_file + File.separator + filename;
		    	
		    	logger.info("UPDPFileLocation:" + updpFileLocation);
		    	
		    	FilePath filePath = new  FilePath(updpFileLocation, FilePath.FILELOCATION);
		  	  	// The keyword rides along as the distribution_path property of every path from
		  	  	// this request.
		  	  	filePath.setProperty("distribution_path", keyword);
		  	  	listPaths.add(filePath);			        }		
		}  catch (Exception e) {
			// Printed, logged and then rethrown, so when a row fails midway the caller gets the
			// exception rather than the partial set.
			e.printStackTrace();
 			logger.error(e);
 			throw e;
 		}
		return listPaths;
	}
	
	/**
	 * Builds the filter in two stages. The three file-type comparisons are folded into
	 * finalCondition one at a time with the flag false, starting from null. The result is then
	 * joined to the OID comparison with the flag true. How each flag joins its operands is decided
	 * in SystemUtils.convertConditionListToCondition.
	 */
	private QueryBean createUPDPDataQueryBean(Integer oid){
		
		QueryBean queryBean = new QueryBean();
		Condition finalCondition = null;
		//SelectionItems
		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_XML_FILE;
		AttributeItem xmlfileAttributeItem = new AttributeItem(attribute);		

		Attribute attribute1 = EHSAModel.getInstance().UPDP_FILES.FILENAME;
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
		
		LiteralItem oidLiteralItem = null;
		try {
			oidLiteralItem = new LiteralItem(oid, LiteralType.INTEGER);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}				
			
		Comparison oidComparison = new Comparison(Comparison.Type.EQ, oidAttributeItem, oidLiteralItem);		
		 
		//add image
		Attribute attribute3 = EHSAModel.getInstance().UPDP_FILE_TYPE.UPDP_FILE_TYPE_NAME;
		AttributeItem typeattributeItem = new AttributeItem(attribute3);
        
		// A failed literal is logged or printed, and the comparison then receives a null literal.
		// The same pattern repeats for spectrum and cube.
		LiteralItem typeLiteralItem = null;
		try {
			typeLiteralItem = new LiteralItem("image", LiteralType.STRING);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Comparison typeComparison1 = new Comparison(Comparison.Type.EQ, typeattributeItem, typeLiteralItem);
		// On this first call finalCondition is still null, so the image comparison is the only
		// non-null operand passed.
		finalCondition = SystemUtils.convertConditionListToCondition(finalCondition, typeComparison1, false);

		//add spectrum
		Attribute attribute4 = EHSAModel.getInstance().UPDP_FILE_TYPE.UPDP_FILE_TYPE_NAME;
		AttributeItem typeattributeItem2 = new AttributeItem(attribute4);	        
		LiteralItem typeLiteralItem2 = null;
		try {
			typeLiteralItem2 = new LiteralItem("spectrum", LiteralType.STRING);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Comparison typeComparison2 = new Comparison(Comparison.Type.EQ, typeattributeItem2, typeLiteralItem2);
		// Reuses the running condition, so after this call it holds the image and spectrum
		// comparisons together.
		finalCondition = SystemUtils.convertConditionListToCondition(finalCondition, typeComparison2, false);		

		//add cube
		Attribute attribute5 = EHSAModel.getInstance().UPDP_FILE_TYPE.UPDP_FILE_TYPE_NAME;
		AttributeItem typeattributeItem3 = new AttributeItem(attribute5);	        
		LiteralItem typeLiteralItem3 = null;
		try {
			typeLiteralItem3 = new LiteralItem("cube", LiteralType.STRING);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Comparison typeComparison3 = new Comparison(Comparison.Type.EQ, typeattributeItem3, typeLiteralItem3);
		finalCondition = SystemUtils.convertConditionListToCondition(finalCondition, typeComparison3, false);
		
		// The OID comparison goes first and the collected type condition second; only this call
		// passes true.
		finalCondition = SystemUtils.convertConditionListToCondition(oidComparison, finalCondition, true);		
		queryBean.setSearchFilter(finalCondition);		
				
		return queryBean;		
	}
	/**
	 * Returns the text after the last slash. With no slash, lastIndexOf gives -1 and substring(0)
	 * returns the whole string. "a/b/c.fits" gives "c.fits", "c.fits" gives "c.fits", and "a/b/"
	 * gives an empty string. A null url throws NullPointerException.
	 */
	public static String getFilename(String url) {
	    int filenameLocation = url.lastIndexOf("/");

	    return url.substring(filenameLocation + 1);
	  } 		
	 	
}
