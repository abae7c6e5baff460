/*
 * Works out the postcard files for one UPDP request. It builds a query for the XML file, filename
 * and keyword, filtered by file type name "postcard" together with the request oid, and runs it.
 * Each returned row becomes a FilePath at REPOTOPLEVEL/updp/<request XML file>/<filename>, with
 * the keyword as its distribution path. A query with no rows yields null instead of an empty set.
 * As in the full-state download, the fields keep the values of the last row processed.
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

public class UpdpPostcardState {

	static Logger logger = Logger
			.getLogger(HSADataDistributionServer.class);

	/**
	 * Empty until updpDownload runs; it then holds the last row's request XML file value, which is
	 * also the directory name under REPOTOPLEVEL/updp.
	 */
	private String updp_request_xml_file = "";
	private String updp_keyword = "";

	public String getUpdp_request_xml_file() {
		return updp_request_xml_file;
	}

	public void setUpdp_request_xml_file(String updp_request_xml_file) {
		this.updp_request_xml_file = updp_request_xml_file;
	}

	public String getUpdp_keyword() {
		return updp_keyword;
	}

	public void setUpdp_keyword(String updp_keyword) {
		this.updp_keyword = updp_keyword;
	}

	/**
	 * Returns one FilePath per row. If an exception is thrown anywhere in the try block, it is
	 * logged and thrown.
	 */
	public @SuppressWarnings({ "rawtypes", "unchecked" })
	HashSet updpDownload(RetrievalElement retrievalElement, UserTO userTO,
			HsaQueryManagerWrapper hsaQueryManagerWrapper) throws Exception {
		
		HashSet listPaths = new HashSet();
		
		// The cast unboxes an Integer, so a missing value throws NullPointerException and a value
		// of another type throws ClassCastException.
		int oid = (Integer) retrievalElement
				.getValue("UPDP_REQUEST.REQUEST_OID");

		QueryBean query = createUPDPPostcardsQueryBean(oid);

		ResultBean resultBean = null;
		try {
			resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);
			resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);

			List resultBeanItem = resultBean.getResultBeanItems();

			Iterator it = resultBeanItem.iterator();
		
			// Zero rows returns null rather than an empty set, so callers have to check for null
			// before using the result.
			if (resultBeanItem.size()==0) return null;
		
			while (it.hasNext()) {
				ResultBeanItem thisResultBeanItem = (ResultBeanItem) it.next();

				Map<String, Object> attributes = thisResultBeanItem
						.getAttributes();

				String filename = (String) DDQueryBeanFactory
						.getAttributeValue(attributes, "UPDP_FILES.FILENAME");
				
				logger.info("filename "+filename);
				
				// The field is assigned directly and then again through the setter with the same
				// value; after the loop it reflects the final row.
				updp_request_xml_file = (String) DDQueryBeanFactory
						.getAttributeValue(attributes,
								"UPDP_REQUEST.UPDP_REQUEST_XML_FILE");
				setUpdp_request_xml_file(updp_request_xml_file);

				String keyword = (String) DDQueryBeanFactory
						.getAttributeValue(attributes, "UPDP_REQUEST.KEYWORD");
				setUpdp_keyword(keyword);
				
				logger.info("keyword "+keyword);

				// Example: REPOTOPLEVEL "/repo", XML file "req1" and filename "p.png" give
				// "/repo/updp/req1/p.png" where the separator is "/".
				String updpFileLocation = EnvironmentDefs.REPOTOPLEVEL
						+ File.separator + "updp" + File.separator
						+ updp_request_xml_file + File.separator + filename;

				logger.info("UPDPFileLocation:" + updpFileLocation);

				FilePath filePath = new FilePath(updpFileLocation,
						FilePath.FILELOCATION);

				// Postcards are distributed under the request keyword, in the same way as data
				// files in the full-state download.
				filePath.setProperty("distribution_path", keyword);

				listPaths.add(filePath);

			}
			
		} catch (Exception e) {
			// Any failure in the query or the loop is logged and rethrown, so no partial set
			// reaches the caller.
			logger.error(e);
			throw e;
		}
		
		return listPaths;
	}

	/**
	 * Selects the XML file, filename and keyword columns; unlike the full-state query, it takes no
	 * catalogue or document location.
	 */
	private QueryBean createUPDPPostcardsQueryBean(Integer oid) {
		QueryBean queryBean = new QueryBean();

		Attribute attributeXmlFile = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_XML_FILE;
		AttributeItem attributeItemXmlFile = new AttributeItem(attributeXmlFile);

		Attribute attributeFilename = EHSAModel.getInstance().UPDP_FILES.FILENAME;
		AttributeItem attributeItemFilename = new AttributeItem(
				attributeFilename);

		Attribute attributeKeyword = EHSAModel.getInstance().UPDP_REQUEST.KEYWORD;
		AttributeItem attributeItemKeyword = new AttributeItem(attributeKeyword);

		List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();

		selectionItems.add(attributeItemXmlFile);
		selectionItems.add(attributeItemFilename);
		selectionItems.add(attributeItemKeyword);

		queryBean.setSelectionItems(selectionItems);
		
		Attribute attribute = EHSAModel.getInstance().UPDP_FILE_TYPE.UPDP_FILE_TYPE_NAME;
		AttributeItem attributeItem;
		attributeItem = new AttributeItem(attribute);

		LiteralItem literalItem = null;
		try {
			// On either exception the literal stays null: the InvalidLiteralItemException is
			// logged, and the ParseException is only printed to standard error.
			literalItem = new LiteralItem("postcard", LiteralType.STRING);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Comparison comp = new Comparison(Comparison.Type.EQ, attributeItem,
				literalItem);

		Attribute attributeOid = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem attributeItemOid = new AttributeItem(attributeOid);

		LiteralItem literalItemOid = null;
		try {
			// A failure here is logged only, and a null literalItemOid is passed into compOid.
			literalItemOid = new LiteralItem(oid, LiteralType.INTEGER);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}

		Comparison compOid = new Comparison(Comparison.Type.EQ, attributeItemOid,
				literalItemOid);
		
		// The file-type filter and the oid filter are merged into one search condition; how they
		// are joined is decided by SystemUtils from the true flag.
		Condition condition = SystemUtils.convertConditionListToCondition(comp, compOid, true);
		queryBean.setSearchFilter(condition);
		return queryBean;
	}

}
