/*
 * Turns a list of request oids into a set of FilePath entries for download. For each oid it first
 * runs a lookup query built by hasCatalogue. It then runs a data query built by
 * createUPDPDataQueryBean, which selects the catalogue filename only when that lookup returned
 * rows. Each result row whose observation id is in the caller's list yields a file path under the
 * repository top-level "updp" folder, and also a catalogue path when a catalogue was found. Each
 * call overwrites the userTO and request xml file fields, so after it returns they hold the values
 * set last and are shared by every caller of the same instance.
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

public class UpdpSelectedState
{
	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);

	/**
	 * Holds the request xml file value of the last matched row; it stays empty until a row
	 * matches.
	 */
	private String updp_request_xml_file = "";

	private UserTO userTO = null;

	public UserTO getUserTO()
	{
		return userTO;
	}

	public void setUserTO(UserTO userTO)
	{
		this.userTO = userTO;
	}

	/**
	 * @return the updp_request_xml_file
	 */
	public String getUpdp_request_xml_file()
	{
		return updp_request_xml_file;
	}

	/**
	 * @param updpRequestXmlFile the updp_request_xml_file to set
	 */
	public void setUpdp_request_xml_file(String updpRequestXmlFile)
	{
		updp_request_xml_file = updpRequestXmlFile;
	}

	/**
	 * Passes a null instrument, so neither query gets an instrument condition.
	 */
	@SuppressWarnings({"static-access" })
	public HashSet updpDownload(List updp_request_oid,UserTO userTO,
			HsaQueryManagerWrapper hsaQueryManagerWrapper,List observation_within) throws Exception
	{
		return updpDownload(updp_request_oid,null,userTO,hsaQueryManagerWrapper,observation_within);
	}

	/**
	 * Returns a raw HashSet of FilePath objects, possibly empty. If the lookup query fails, the
	 * error is logged and the oid is treated as having no catalogue. If the data query fails, the
	 * error is logged and rethrown, so paths already gathered for earlier oids are not returned.
	 */
	@SuppressWarnings({ "unchecked", "static-access" })
	public HashSet updpDownload(List updp_request_oid,String instrument,UserTO userTO,
			HsaQueryManagerWrapper hsaQueryManagerWrapper,List observation_within) throws Exception
	{
		
		this.setUserTO(userTO);
		// Reset for every oid, so one request's catalogue never leaks into the next.
		Boolean hasCatalog = false;
		
		Iterator it = updp_request_oid.iterator();
		HashSet listPaths = new HashSet();

		while(it.hasNext() )
		{
			// Each element of updp_request_oid must be an Integer, or the cast throws
			// ClassCastException.
			Integer oid = (Integer)it.next();
			hasCatalog = false;
			QueryBean catalogQuerybean  = hasCatalogue(oid, instrument);
			ResultBean resultBeancatalog = null ;

			try {
				resultBeancatalog = hsaQueryManagerWrapper.executeQuery(catalogQuerybean, userTO);
			} catch (Exception e) {
				hasCatalog = false;
				logger.error(e);
			}
			
			// A catalogue counts as present when the lookup returned at least one row, whatever
			// its content.
			if(resultBeancatalog != null && resultBeancatalog.getResultBeanItems().size() != 0)
				hasCatalog = true;
			
			// The data query must follow the lookup, because the catalogue filename column is
			// selected only when hasCatalog is true.
			QueryBean query = createUPDPDataQueryBean(oid,hasCatalog,instrument);
			ResultBean resultBean =  null;
			try {
				resultBean = hsaQueryManagerWrapper.executeQuery(query, userTO);
			} catch (Exception e) {
				logger.error(e);
				throw e;
			} 


			List resultBeanItem = resultBean.getResultBeanItems();
			Iterator it2 = resultBeanItem.iterator();
			
			while(it2.hasNext())
			{
				ResultBeanItem thisResultBeanItem = (ResultBeanItem)it2.next();
				Map<String,Object> attributes = thisResultBeanItem.getAttributes();
				String observation_id = (String) DDQueryBeanFactory.getAttributeValue(attributes, "UPDP_FILES_OBSERVATION.OBSERVATION_ID");
			
			    // Rows for observations outside observation_within are skipped. The check uses
			    // equals on the raw list, so the ids must be strings that match exactly.
			    if(observation_within.contains(observation_id))
			    {
					String filename = (String) DDQueryBeanFactory.getAttributeValue(attributes, "UPDP_FILES.FILENAME");
					String catalog = (String) DDQueryBeanFactory.getAttributeValue(attributes, "UPDP_REQUEST_CATALOG.UPDP_REQUEST_CATALOG_FILENAME");
					// Overwritten on every matching row; the folder of each path below uses the
					// value from its own row.
					updp_request_xml_file = (String) DDQueryBeanFactory.getAttributeValue(attributes, "UPDP_REQUEST.UPDP_REQUEST_XML_FILE");
					setUpdp_request_xml_file(updp_request_xml_file);
				
					String keyword = (String) DDQueryBeanFactory.getAttributeValue(attributes, "UPDP_REQUEST.KEYWORD");

					// For example, top level "/repo", xml file "req1" and filename "a.fits" give
					// "/repo/updp/req1/a.fits" where the separator is "/". The distribution path
					// is keyword then observation id, such as "kw/1342".
					String updpFileLocation = EnvironmentDefs.REPOTOPLEVEL+ File.separator+"updp"+File.separator+updp_request_xml_file+File.separator+filename;
					logger.info("UPDPFileLocation:"+updpFileLocation);
					FilePath filePath = new FilePath(updpFileLocation,FilePath.FILELOCATION);
					filePath.setProperty("distribution_path",keyword+File.separator+observation_id);
					filePath.setProperty("observation_id",observation_id);
					filePath.setProperty("updp_request_xml_file",updp_request_xml_file);

					// The catalogue gets the same distribution path as the data file, so both are
					// placed in one observation folder. It is added for every matching row, so one
					// catalogue location can be added several times.
					if (hasCatalog)
					{
						String updpCatalogLocation = EnvironmentDefs.REPOTOPLEVEL+File.separator+"updp"+File.separator+updp_request_xml_file+File.separator+catalog;
						logger.info("UPDPCatalogLocation:"+updpCatalogLocation);
						FilePath catalogPath = new FilePath(updpCatalogLocation,FilePath.FILELOCATION);
						catalogPath.setProperty("distribution_path",keyword+File.separator+observation_id);
						catalogPath.setProperty("observation_id",observation_id);
						catalogPath.setProperty("updp_request_xml_file",updp_request_xml_file);
						listPaths.add(catalogPath);
					}

					listPaths.add(filePath);			
					
					
			    }
			}
			 
		}
		 
		return listPaths;
	}

	/**
	 * Selects the xml file, filename, keyword and observation id, plus the catalogue filename when
	 * one exists. The filter is the request oid and, if given, the instrument.
	 */
	@SuppressWarnings("unchecked")
	private QueryBean createUPDPDataQueryBean(Integer oid,Boolean hasCatalog,String instrument)
	{

		List<Condition> conditions = new ArrayList<Condition>();
		QueryBean queryBean = new QueryBean();


		//UPDP_REQUEST_XML_FILE
		Attribute attribute0 = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_XML_FILE;
		AttributeItem attributeItem0 = new AttributeItem(attribute0);


		Attribute attribute2 = EHSAModel.getInstance().UPDP_FILES.FILENAME;
		AttributeItem attributeItem2 = new AttributeItem(attribute2);
		
		//UPDP_KEYWORD
		Attribute attribute3 = EHSAModel.getInstance().UPDP_REQUEST.KEYWORD;
		AttributeItem attributeItem3 = new AttributeItem(attribute3);
		
		//OBS ID
		Attribute attribute4 = EHSAModel.getInstance().UPDP_FILES_OBSERVATION.OBSERVATION_ID;
		AttributeItem attributeItem4 = new AttributeItem(attribute4);
		
		
		List<SelectionItem> selectionItems2 = new ArrayList<SelectionItem>();
		
		// When present, the catalogue column is placed first in the selection list.
		if(hasCatalog)
		{
			//CATALOGUE
			Attribute attribute5 = EHSAModel.getInstance().UPDP_REQUEST_CATALOG.UPDP_REQUEST_CATALOG_FILENAME;
			AttributeItem attributeItem5 = new AttributeItem(attribute5);
			selectionItems2.add(attributeItem5);
			
		}
		
		selectionItems2.add(attributeItem0);
		selectionItems2.add(attributeItem2);
		selectionItems2.add(attributeItem3);
		selectionItems2.add(attributeItem4);

		queryBean.setSelectionItems(selectionItems2);

		
		//OID
		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem attributeItem = new AttributeItem(attribute);
		LiteralItem literalItem = null;

		try {
			
			// If the literal cannot be built, the error is only logged, and the comparison below
			// is made with a null literal.
			literalItem = new LiteralItem(oid,LiteralType.INTEGER);

		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}

		Comparison comp1 = new Comparison(Comparison.Type.EQ, attributeItem, literalItem);		
		conditions.add(comp1);
		
		
		//ACTIVE (built but not added to the search filter)
		Attribute attributeisActive = EHSAModel.getInstance().UPDP_REQUEST.IS_ACTIVE_VERSION;
		AttributeItem attributeItemisActive = new AttributeItem(attributeisActive);
		LiteralItem literalItemisActive = null;

		@SuppressWarnings("unused")
		Comparison compActive = null;

		try {
			literalItem = new LiteralItem(true,LiteralType.BOOLEAN);

		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}

				compActive = new Comparison(Comparison.Type.EQ, attributeItemisActive, literalItemisActive);		
		
		//INSTRUMENT
		if(instrument!= null)
		{
			if(!"".equals(instrument)){
			
			Attribute attributeInstrument = EHSAModel.getInstance().UPDP_FILES_OBSERVATION.INSTRUMENT_NAME;
			AttributeItem attributeItemInstrument = new AttributeItem(attributeInstrument);
			LiteralItem literalItemInstrument = null;

			try {
				literalItemInstrument = new LiteralItem(instrument,LiteralType.STRING);

			} catch (InvalidLiteralItemException e) {
				logger.error(e);
			} catch (ParseException e) {
					e.printStackTrace();
				}

			Comparison compInstrument = new Comparison(Comparison.Type.EQ, attributeItemInstrument, literalItemInstrument);		
			conditions.add(compInstrument);
			}
		}
		
		// The collected comparisons become the single search filter of the query.
		Condition finalCondition = SystemUtils.convertConditionListToCondition(conditions, true);
		queryBean.setSearchFilter(finalCondition);
		return queryBean;
	}

	/**
	 * Returns the text after the last "/". For example, "a/b/c.fits" gives "c.fits". A string with
	 * no slash is returned whole, because lastIndexOf gives -1. A trailing slash gives an empty
	 * string.
	 */
	public static String getFilename(String url)
	{
		int filenameLocation = url.lastIndexOf("/");
		return url.substring(filenameLocation+1);
	}

	/**
	 * Builds the lookup query that selects only the catalogue filename. It uses the same oid and
	 * instrument filter as the data query, so the presence check and the data query cover the same
	 * rows.
	 */
	@SuppressWarnings("unchecked")
	private QueryBean hasCatalogue(Integer oid,String instrument)
	{

		List<Condition> conditions = new ArrayList<Condition>();
		QueryBean queryBean = new QueryBean();

		//CATALOGUE
		Attribute attribute = EHSAModel.getInstance().UPDP_REQUEST_CATALOG.UPDP_REQUEST_CATALOG_FILENAME;
		AttributeItem attributeItem = new AttributeItem(attribute);
		List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
		selectionItems.add(attributeItem);

		queryBean.setSelectionItems(selectionItems);

		//OID
		Attribute attributeOid = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem attributeItemOid = new AttributeItem(attributeOid);
		LiteralItem literalItem = null;

		try {
			literalItem = new LiteralItem(oid,LiteralType.INTEGER);

		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}

		Comparison comp = new Comparison(Comparison.Type.EQ, attributeItemOid, literalItem);		
		conditions.add(comp);

		//INSTRUMENT
		if(instrument!= null)
		{
			if(!"".equals(instrument)){
			
			Attribute attributeInstrument = EHSAModel.getInstance().UPDP_FILES_OBSERVATION.INSTRUMENT_NAME;
			AttributeItem attributeItemInstrument = new AttributeItem(attributeInstrument);
			LiteralItem literalItemInstrument = null;

			try {
				literalItemInstrument = new LiteralItem(instrument,LiteralType.STRING);

			} catch (InvalidLiteralItemException e) {
				logger.error(e);
			} catch (ParseException e) {
					e.printStackTrace();
				}

			Comparison compInstrument = new Comparison(Comparison.Type.EQ, attributeItemInstrument, literalItemInstrument);		
			conditions.add(compInstrument);
			}
		}
		
		Condition finalCondition = SystemUtils.convertConditionListToCondition(conditions, true);
		queryBean.setSearchFilter(finalCondition);
		return queryBean;
	}
}
