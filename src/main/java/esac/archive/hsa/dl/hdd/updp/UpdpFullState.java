/*
 * Works out which repository files to hand out for one UPDP request. It reads the request oid from
 * the retrieval element and runs a probe query for a catalogue filename. It then runs a data query
 * whose columns include the catalogue only when the probe returned rows. Each result row becomes
 * FilePath entries for the data file, the document and, when a catalogue exists, the catalogue,
 * all under REPOTOPLEVEL/updp/<request XML file>/. The two fields are overwritten row by row, so
 * after updpDownload they hold the values of the last row processed.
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

public class UpdpFullState {

	/**
	 * The logger is taken under HSADataDistributionServer's class, so messages from here appear in
	 * that server's log category.
	 */
	static Logger logger = Logger
			.getLogger(HSADataDistributionServer.class);

	/**
	 * Empty until updpDownload runs. It then holds the request XML file value of the last row,
	 * which is also the directory name under REPOTOPLEVEL/updp.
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

	public @SuppressWarnings({ "rawtypes", "unchecked" })
	HashSet updpDownload(RetrievalElement retrievalElement, UserTO userTO,
			HsaQueryManagerWrapper hsaQueryManagerWrapper) throws Exception {
		// Becomes true only when the probe query succeeds and returns at least one row. A failing
		// probe is logged and treated as "no catalogue" rather than stopping the download.
		Boolean hasCatalog = false;
		HashSet listPaths = new HashSet();
		// The cast unboxes an Integer, so a missing value throws NullPointerException and a value
		// of another type throws ClassCastException.
		int oid = (Integer) retrievalElement
				.getValue("UPDP_REQUEST.REQUEST_OID");
		// Check if catalog file is available
		QueryBean catalogQuerybean = hasCatalogue(oid);
		ResultBean resultBeancatalog = null;

		try {
			resultBeancatalog = hsaQueryManagerWrapper.executeQuery(
					catalogQuerybean, userTO);
		} catch (Exception e) {
			hasCatalog = false;
			logger.error(e);
		}

		// The null check covers the case where the probe threw and resultBeancatalog was never
		// assigned.
		if (resultBeancatalog != null && resultBeancatalog.size() > 0) {
			hasCatalog = true;
		}

		// The same hasCatalog flag decides both whether the catalogue column is selected and
		// whether a catalogue path is added in the loop below.
		QueryBean query = createUPDPDataQueryBean(oid, hasCatalog);

		ResultBean resultBean = null;
		try {
			resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);

		} catch (Exception e) {
			// Unlike the probe, a failure of the data query is logged and rethrown, so the caller
			// gets no partial set.
			logger.error(e);
			throw e;
		}

		// Each item is one result row; with no rows the loop is skipped and an empty set is
		// returned.
		List resultBeanItem = resultBean.getResultBeanItems();

		Iterator it = resultBeanItem.iterator();
		while (it.hasNext()) {
			ResultBeanItem thisResultBeanItem = (ResultBeanItem) it.next();

			Map<String, Object> attributes = thisResultBeanItem.getAttributes();

			String filename = (String) DDQueryBeanFactory.getAttributeValue(
					attributes, "UPDP_FILES.FILENAME");

			String catalog = (String) DDQueryBeanFactory.getAttributeValue(
					attributes, "UPDP_REQUEST_CATALOG.UPDP_REQUEST_CATALOG_FILENAME");

			String docLocation = (String) DDQueryBeanFactory.getAttributeValue(
					attributes, "UPDP_REQUEST.DOC_LOCATION");

			updp_request_xml_file = (String) DDQueryBeanFactory
					.getAttributeValue(attributes,
							"UPDP_REQUEST.UPDP_REQUEST_XML_FILE");
			setUpdp_request_xml_file(updp_request_xml_file);

			

			String keyword = (String) DDQueryBeanFactory
					.getAttributeValue(attributes, "UPDP_REQUEST.KEYWORD");
			setUpdp_keyword(keyword);

			// Example: REPOTOPLEVEL "/repo", XML file "req1" and filename "a.fits" give
			// "/repo/updp/req1/a.fits" where the separator is "/".
			String updpFileLocation = EnvironmentDefs.REPOTOPLEVEL
					+ File.separator + "updp" + File.separator
					+ updp_request_xml_file + File.separator + filename;

			logger.info("UPDPFileLocation:" + updpFileLocation);

			FilePath filePath = new FilePath(updpFileLocation,
					FilePath.FILELOCATION);

			// The data file is distributed under the request keyword, while the catalogue and
			// document below use the XML file name as their distribution path.
			filePath.setProperty("distribution_path", keyword);
			
			// This path is built and logged for every row, but it is only added to the set when
			// hasCatalog is true.
			String updpCatalogLocation = EnvironmentDefs.REPOTOPLEVEL
					+ File.separator + "updp" + File.separator
					+ updp_request_xml_file + File.separator + catalog;

			logger.info("UPDPCatalogLocation:" + updpCatalogLocation);

			if (hasCatalog){
				FilePath catalogPath = new FilePath(updpCatalogLocation,
					FilePath.FILELOCATION);
			
				catalogPath.setProperty("distribution_path", updp_request_xml_file);
				
				// The catalogue and document entries are added once per row, so whether repeated
				// rows collapse to one entry depends on how FilePath defines equality.
				listPaths.add(catalogPath);
			}	
			
			String doc = EnvironmentDefs.REPOTOPLEVEL
					+ File.separator + "updp" + File.separator
					+ updp_request_xml_file + File.separator + docLocation;

			FilePath docPath = new FilePath(doc,
				FilePath.FILELOCATION);
		
			docPath.setProperty("distribution_path", updp_request_xml_file);
			
			listPaths.add(docPath);
			
			listPaths.add(filePath);

		}

		return listPaths;
	}

	/**
	 * Check to see if catalogue has been supplied
	 */
	private QueryBean hasCatalogue(Integer oid) {
		// Returns a query rather than an answer. It selects only the catalogue filename, filtered
		// on UPDP_REQUEST_OID equal to oid, and updpDownload decides from the row count.
		QueryBean queryBean = new QueryBean();

		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST_CATALOG
				.UPDP_REQUEST_CATALOG_FILENAME;
		AttributeItem attributeItem;
		attributeItem = new AttributeItem(attribute);
		List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
		selectionItems.add(attributeItem);
		queryBean.setSelectionItems(selectionItems);

		Attribute attributeOid = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem attributeItemOid = new AttributeItem(attributeOid);

		LiteralItem literalItem = null;
		// If the literal cannot be built, the error is only logged and a null literalItem is
		// passed into the Comparison.
		try {
			literalItem = new LiteralItem(oid, LiteralType.INTEGER);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}

		Comparison comp = new Comparison(Comparison.Type.EQ, attributeItemOid,
				literalItem);
		queryBean.setSearchFilter(comp);

		return queryBean;
	}

	/**
	 * Builds the main query: XML file, filename, keyword and document location, with the catalogue
	 * filename placed first when hasCatalog is true, filtered on UPDP_REQUEST_OID equal to oid.
	 * hasCatalog is unboxed at the if, so it must not be null.
	 */
	private QueryBean createUPDPDataQueryBean(Integer oid, Boolean hasCatalog) {
		QueryBean queryBean = new QueryBean();

		Attribute attributeXmlFile = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_XML_FILE;
		AttributeItem attributeItemXmlFile = new AttributeItem(attributeXmlFile);

		Attribute attributeFilename = EHSAModel.getInstance().UPDP_FILES.FILENAME;
		AttributeItem attributeItemFilename = new AttributeItem(
				attributeFilename);

		Attribute attributeKeyword = EHSAModel.getInstance().UPDP_REQUEST.KEYWORD;
		AttributeItem attributeItemKeyword = new AttributeItem(attributeKeyword);

		Attribute attributeDocLocation = EHSAModel.getInstance().UPDP_REQUEST.DOC_LOCATION;
		AttributeItem attributeItemDocLocation = new AttributeItem(attributeDocLocation);
		
		List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
		
		if (hasCatalog) {
			Attribute attributeCatalogFilename = EHSAModel.getInstance().UPDP_REQUEST_CATALOG
					.UPDP_REQUEST_CATALOG_FILENAME;
			AttributeItem attributeItemCatalogFilename = new AttributeItem(
					attributeCatalogFilename);
			
			selectionItems.add(attributeItemCatalogFilename);

		}
		selectionItems.add(attributeItemXmlFile);
		selectionItems.add(attributeItemFilename);
		selectionItems.add(attributeItemKeyword);
		selectionItems.add(attributeItemDocLocation);

		queryBean.setSelectionItems(selectionItems);

		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem attributeItem;

		attributeItem = new AttributeItem(attribute);

		LiteralItem literalItem = null;

		try {
			literalItem = new LiteralItem(oid, LiteralType.INTEGER);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}
		Comparison comp = new Comparison(Comparison.Type.EQ, attributeItem,
				literalItem);
		queryBean.setSearchFilter(comp);

		return queryBean;
	}

	/**
	 * Method to extract the filename from the UPDP location field
	 */
	public static String getFilename(String url) {

		// lastIndexOf returns -1 when there is no "/", so substring(0) returns the whole string.
		// For example, "a/b/c.txt" gives "c.txt", a trailing slash gives "", and a null url throws
		// NullPointerException.
		int filenameLocation = url.lastIndexOf("/");
		return url.substring(filenameLocation + 1);
	}

}
