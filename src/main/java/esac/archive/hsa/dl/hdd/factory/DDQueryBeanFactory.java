package esac.archive.hsa.dl.hdd.factory;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.dbase.QueryBeanFactory;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;
import esac.archive.hsa.dl.hdd.util.StandAloneBrowseProductItem;
import esac.archive.hsa.dl.hdd.util.StandAloneBrowseProductUtils;
import esac.archive.hsa.dl.hdd.util.StandAloneSearchPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DDQueryBeanFactory extends QueryBeanFactory{
	static Logger logger = Logger.getLogger(DDQueryBeanFactory.class);

	/** The value of a quoted SQL literal as a request carries it ('urn:...'), for a query parameter. */
	private static String literalValue(String literal) {
		if (literal != null && literal.length() > 1 && literal.startsWith("'") && literal.endsWith("'")) {
			return literal.substring(1, literal.length() - 1).replace("''", "'");
		}
		return literal;
	}


	
	//~ ===========================================================================================
	
	
	/**
	 * Get a single location path (relative to root repository path directory).
	 * 
	 * 
	 * @param userTO User Information.
	 * @param hcss_urn Product's urn from HSA database.
	 * @return Relative path.
	 * @throws Exception
	 */
	public static String getFilePath(UserTO userTO, String hcss_urn)
			throws Exception {

		String query = "SELECT PRODUCT.LOCATION FROM PRODUCT WHERE PRODUCT.HCSS_URN=?";

		ResultBean resultBean = executeQuery(userTO, query, literalValue(hcss_urn));

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String path = null;
		String location = null;

		if (!resultBean.hasNextItem()) { // No data (no row returned by the DB)
			throw new IllegalArgumentException(
					"Not found file path urn: "
							+ hcss_urn
							+ " in database");
		} else { // Only the first data item is used

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			logger.info(attributes.toString());

			// get value of attribute PRODUCT.LOCATION
			location = (String) getAttributeValue(attributes,
					"PRODUCT.LOCATION");
			logger.info("location:" + location);
			path = location;
			
			// If the location has "//" symbols we will replace them by a single "/".
			path = path.replaceAll("//", "/");
		}

		return path;

	} // End getFilePath()

	
	//~ ===========================================================================================
	/**
	 * Given the retrieval element with observation OID, instrument and observing mode name, 
	 * it finds the location paths of the stand-alone products associated with the observation. 
	 * 
	 * @param retrievalElement information coming from BROWSE
	 * @param userTO User Information.
	 * @return Vector of location paths.
	 * @throws Exception 
	 */
	public static Vector getStandAlonePathVector(RetrievalElement retrievalElement, UserTO userTO) throws Exception{
		Integer obs_oid = (Integer) retrievalElement.getValue("OBSERVATION.OBSERVATION_OID");
		String instrument = (String) retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
		String obsModeName = (String) retrievalElement.getValue("OBSERVING_MODE.OBSERVING_MODE_NAME");
		String filter = (String)retrievalElement.getValue("FILTER");
		
		return getStandAlonePathVector(userTO, obs_oid.intValue(), instrument, obsModeName,filter);
	}
	
	/**
	 * Get location paths of stand-alone products
	 * @param userTO user transfer object
	 * @param obsOid raw observationOID
	 * @param instrument Instrument identifier.
	 * @param obsModeName obsModeName Observing mode name.
	 * @param filter used to filter the products if SSAP is selected.
	 * @return Vector of location paths.
	 * @throws Exception
	 */
	public static Vector getStandAlonePathVector(UserTO userTO, int obsOid, String instrument, String obsModeName,String filter)throws Exception {
		Vector resultVector = new Vector();
		List<StandAloneBrowseProductItem> items = getStandAloneIDsVector(userTO, obsOid,instrument, obsModeName,filter);

		if (items != null) {
			for (StandAloneBrowseProductItem item : items) {
				resultVector.add(item.getLocationPath());
			}
		}
		return resultVector;
	}

	/**
	 * Get OIDs of stand-alone products.
	 * @param retrievalElement information coming from BROWSE
	 * @param userTO user transfer object
	 * @param queryManagerWrapper not used.
	 * @return list of StandAloneBrowseProductItem.
	 * @throws Exception 
	 */
	public static List<StandAloneBrowseProductItem> getStandAloneIDsVector(RetrievalElement retrievalElement, UserTO userTO,HsaQueryManagerWrapper queryManagerWrapper) throws Exception{
		Integer obs_oid = (Integer) retrievalElement.getValue("OBSERVATION.OBSERVATION_OID");
		String instrument = (String) retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
		String obsModeName = (String) retrievalElement.getValue("OBSERVING_MODE.OBSERVING_MODE_NAME");
		String filter = (String)retrievalElement.getValue("FILTER");
		
		return getStandAloneIDsVector(userTO, obs_oid.intValue(),instrument,obsModeName,filter);
	}
	
	/**
	 * Get OIDs of stand-alone products.
	 * @param userTO user transfer object
	 * @param obsOid raw OID.
	 * @param instrument name.
	 * @param obsModeName : Observing mode name.
	 * @param filter used to filter the products if SSAP is selected.
	 * @return list of StandAloneBrowseProductItem.
	 * @throws Exception 
	 */
	public static List<StandAloneBrowseProductItem> getStandAloneIDsVector(UserTO userTO,
			int obsOid, String instrument,String obsModeName,String filter)
			throws Exception {
		
		String obsMode = getObsMode(userTO,obsModeName);
		boolean hasLevel2_5 = hasLevel2_5(userTO, obsOid);
		
		String spg = getSpgId(userTO, obsOid);
		StandAloneSearchPattern pattern = StandAloneBrowseProductUtils.getFilePatterns( instrument,spg,obsMode,hasLevel2_5);
		return getStandaloneItems(userTO, pattern, obsOid,filter,obsMode);
	}
	
	/**
	 * Get all stand-alone products matching the given search pattern.
	 * 
	 * @param userTO user transfer object
	 * @param pattern search pattern of the stand-alone products.
	 * @param obs_oid observation OID.
	 * @param filter used to filter the products if SSAP is selected.
	 * @param obsModeKey observing mode search key.
	 * @return list of StandAloneBrowseProductItem, or null if there is no pattern.
	 * @throws Exception
	 */
	public static List<StandAloneBrowseProductItem> getStandaloneItems(UserTO userTO,
			StandAloneSearchPattern pattern, Integer obs_oid, String filter,String obsModeKey) throws Exception {
		
		if(pattern == null){
			return null;
		}

		ResultBean resultBean = getStandAloneProducts(userTO, pattern, obs_oid);
		if (resultBean == null) {
			return null;
		}

		List<StandAloneBrowseProductItem> alreadyAddedItems = new ArrayList<StandAloneBrowseProductItem>();
		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String path = null;
		String location = null;
		String urn = null;
		String distPath = null;
		int oid = 0;
		while (resultBean.hasNextItem()) {

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();
			logger.info(attributes.toString());
			
			location = (String) getAttributeValue(attributes,
					"PRODUCT.LOCATION");
			logger.info("location:" + location);
			
			// If the location has "//" symbols we will replace them by a single "/".
			path = location;
			path = path.replaceAll("//", "/");
			urn = (String) getAttributeValue(attributes,
					"PRODUCT.HCSS_URN");
			distPath = (String) getAttributeValue(attributes,
					"OBSERVATION_PRODUCT.DISTRIBUTION_PATH");
			oid  = (Integer) getAttributeValue(attributes,
					"PRODUCT.PRODUCT_OID");
			StandAloneBrowseProductItem item = new StandAloneBrowseProductItem(path, urn, distPath,oid,obsModeKey);
			addItemIfRequired(alreadyAddedItems,item);
		} // End while resultBean.hasNextItem()

		
		StandAloneSearchPattern.PatternType patternType = pattern.getPatternType();
		applyStandaloneFilters(alreadyAddedItems,patternType,filter);
		
		
		return alreadyAddedItems;

	}

	
	private static ResultBean getStandAloneProducts(UserTO userTO,StandAloneSearchPattern pattern,Integer obs_oid) throws Exception{
		String hcss_filename = pattern.getFileName();
		String hcss_filename2 = pattern.getFileName2();
		String distributionPath = pattern.getDistributionPath();

		if(hcss_filename == null){
			return null;
		}
		
		String query = "SELECT OBSERVATION.OBSERVATION_OID,PRODUCT.LOCATION,PRODUCT.HCSS_URN,OBSERVATION_PRODUCT.DISTRIBUTION_PATH,PRODUCT.PRODUCT_OID"+
				" FROM PRODUCT WHERE OBSERVATION.OBSERVATION_OID="
				+ obs_oid
				+ " AND ("
				+ "PRODUCT.HCSS_FILE_NAME"
				+ " LIKE "
				+ hcss_filename;
		if(hcss_filename2 != null && !hcss_filename2.isEmpty()){
			query+= " OR PRODUCT.HCSS_FILE_NAME LIKE "+hcss_filename2+ ")";
		}else{
			query += ")";
		}
		if(distributionPath != null && !distributionPath.isEmpty()){
			query += " AND OBSERVATION_PRODUCT.DISTRIBUTION_PATH LIKE "+distributionPath;
		}
		
		logger.info("QUERY STANDALONE " + query.toString());
		
		ResultBean resultBean = executeQuery(userTO, query);
		return resultBean;
	}
	
	private static void addItemIfRequired(List<StandAloneBrowseProductItem> alreadyAddedItems,StandAloneBrowseProductItem itemToTest){
		int size = alreadyAddedItems.size();
		if(size <1){
			alreadyAddedItems.add(itemToTest);
			return;
		}
		
		int index = 0;
		boolean replace = false;
		for(index = 0;index<size;index++){
			StandAloneBrowseProductItem tmpAlreadyAdded = alreadyAddedItems.get(index);
			if(tmpAlreadyAdded.isSameUrn(itemToTest)){
				return;
			}
			
			if(tmpAlreadyAdded.isSameFileNameWithoutTimeStamp(itemToTest)){
				if(tmpAlreadyAdded.isNewer(itemToTest) ){ //file in alreadyAddedItems is newer do not do anything
					return;
				}
				replace = true;
				break;
			}
		}
		
		if(replace){
			alreadyAddedItems.set(index, itemToTest);
		}else{
			alreadyAddedItems.add(itemToTest);
		}
		
	}
	
	private static void applyStandaloneFilters(List<StandAloneBrowseProductItem> items,StandAloneSearchPattern.PatternType patternType,String filter){
		applyHifiStandaloneFilters(items, patternType, filter);
		applyPacsStandaloneFilters(items, patternType, filter);
		applySpireStandaloneFilters(items, patternType, filter);
	}
	
	private static void applyHifiStandaloneFilters(List<StandAloneBrowseProductItem> items,StandAloneSearchPattern.PatternType patternType,String filter){
		
	}
	
	private static void applyPacsStandaloneFilters(List<StandAloneBrowseProductItem> items,StandAloneSearchPattern.PatternType patternType,String filter){
		if( !( (patternType == StandAloneSearchPattern.PatternType.Pacs_PacsLineSpectroscopy)
				|| (patternType == StandAloneSearchPattern.PatternType.Pacs_PacsRangeSpectroscopy) )){
			return;
		}
		
		if( (!("SSAP".equals(filter))) && (!("VO_APP".equals(filter)))){
			return;
		}
		
		boolean foundHpsspec = false;
		List<StandAloneBrowseProductItem> possibleItemsToRemove = new ArrayList<StandAloneBrowseProductItem>(); 
		List<StandAloneBrowseProductItem> hpstProducts = new ArrayList<StandAloneBrowseProductItem>();
		for(StandAloneBrowseProductItem i : items){
			String name = i.getFileNameWithoutTimeStamp().toLowerCase();
			if(name.contains("hpst")){
				hpstProducts.add(i);
				continue;
			}
			
			if(name.contains("hpsspec")){
				foundHpsspec = true;
				continue;
			}
			
			possibleItemsToRemove.add(i);
		}
		
		for(StandAloneBrowseProductItem i : possibleItemsToRemove){ //Remove wrong products 
			items.remove(i);
		}
		
		if(foundHpsspec){ //remove HPST products
			for(StandAloneBrowseProductItem i : hpstProducts){
				items.remove(i);
			}
		}
	}
	
	
	private static void applySpireStandaloneFilters(List<StandAloneBrowseProductItem> items,StandAloneSearchPattern.PatternType patternType,String filter){
		if(items == null){
			return;
		}
		
		if(patternType != StandAloneSearchPattern.PatternType.Spire_SpirePhotometer){
			return;
		}
		
		List<StandAloneBrowseProductItem> possibleItemsToRemove = new ArrayList<StandAloneBrowseProductItem>();
		boolean foundSsopmp = false;
		for(StandAloneBrowseProductItem i : items){
			if(i.getFileNameWithoutTimeStamp().contains("ssopmp")){
				foundSsopmp = true;
			}
			
			if(i.getFileNameWithoutTimeStamp().contains("pxmp")){
				possibleItemsToRemove.add(i);
			}
			
		}
		
		if(foundSsopmp && (possibleItemsToRemove.size() >0)){
			for(StandAloneBrowseProductItem i : possibleItemsToRemove){ //Remove wrong products 
				items.remove(i);
			}
		}
		
	}

	//~ ===========================================================================================
	/**
	 * Given an observation OID, it returns its observation ID.
	 * 
	 * @param userTO User Information.
	 * @param observation_oid Observation OID.
	 * @return Corresponding observation_id
	 * @throws Exception .
	 */
	
	public static String getObservationID(UserTO userTO, Integer observation_oid) throws Exception {
		String query = "SELECT ARCHIVED_OBSERVATION.OBSERVATION_ID FROM ARCHIVED_OBSERVATION WHERE ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid;

		logger.info("getObservationID " + query);
		ResultBean resultBean = executeQuery(userTO, query);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String observation_id = null;

		if (!resultBean.hasNextItem()) { // No data (no row returned by the DB)
			throw new IllegalArgumentException(
					"Not found observation id obs oid: '" + observation_oid
							+ "' in database");
		} else { 

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			observation_id = (String) getAttributeValue(attributes,
					"ARCHIVED_OBSERVATION.OBSERVATION_ID");
		}

		return observation_id;
	}

	
	//~ ===========================================================================================
	/**
	 * Given an observation ID and optionally an instrument, it returns its observation OID.
	 * 
	 * @param userTO User Information.
	 * @param observation_id Observation ID.
	 * @param instrument Instrument Id, may be null. 
	 * @return Corresponding observation_oid
	 * @throws Exception .
	 */
	
	public static Integer getObservationOID(UserTO userTO, String observation_id, String instrument) throws Exception {

		String query = "SELECT OBSERVATION.OBSERVATION_OID FROM OBSERVATION WHERE OBSERVATION.OBSERVATION_ID=?";
				if (instrument != null) {
					query+=" AND "
							+"INSTRUMENT.INSTRUMENT_NAME=?";
				}
		
		ResultBean resultBean = instrument != null ? executeQuery(userTO, query, observation_id.toString(), instrument)
				: executeQuery(userTO, query, observation_id.toString());

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found observation oid obs id: '" + observation_id
					+ "', instrument: '"+instrument
					+"' in database");
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();
			logger.info("getObservationOID result: "
					+ getAttributeValue(attributes,
							"OBSERVATION.OBSERVATION_OID").toString());
			return (Integer) getAttributeValue(attributes,
					"OBSERVATION.OBSERVATION_OID");

	}
	//~ ===========================================================================================
	/**
	 * Given an observation OID, it returns its SPG id.
	 * 
	 * @param userTO User Information.
	 * @param observation_oid Observation OID.
	 * @return spg obs id.
	 * @throws Exception .
	 */
	
	public static String getSpgId(UserTO userTO, Integer observation_oid) throws Exception {
		String query = "SELECT ARCHIVED_OBSERVATION.SPG_ID FROM ARCHIVED_OBSERVATION WHERE ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid;
		
		logger.info("getSpgId " + query);
		ResultBean resultBean = executeQuery(userTO, query);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String spg_id = null;

		if (!resultBean.hasNextItem()) { // No data (no row returned by the DB)
			throw new IllegalArgumentException(
					"Not found SPG obs oid: '" + observation_oid
							+ "' in database");
		} else { // One data item
			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();
			spg_id = (String) getAttributeValue(attributes,
							"ARCHIVED_OBSERVATION.SPG_ID");
		}

		return spg_id;
	}
	
	
	
	//~ ===========================================================================================
	/**
	 * This function looks up SPG in import log table
	 * @param userTO
	 * @param xml
	 * @throws Exception 
	 */
	public static String getSpgFromImportLog(UserTO userTO, String xml) throws Exception  {
		String query = "SELECT IMPORT_LOG.REQ_SPG_ID FROM IMPORT_LOG WHERE IMPORT_LOG.REQ_FILE_NAME=?";
		logger.info("getSpgFromImportLog " + query + " " + xml);
		ResultBean resultBean = executeQuery(userTO, query, xml);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String spg_id = null;

		if (resultBean.hasNextItem()) { // One data item
			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();
			spg_id = (String) getAttributeValue(attributes,"IMPORT_LOG.REQ_SPG_ID");

		} else {// No data (no row returned by the DB)
			throw new IllegalArgumentException(
					"Not found SPG for xml: '" + xml
							+ "', in database");

		}
		return spg_id;
	
	}
	
	//~ ===========================================================================================
	/**
	 * Given an observation ID, a class type and an urn version, it returns its observation OID.
	 * 
	 * @param userTO User Information.
	 * @param observation_id Observation ID.
	 * @param class_type product class type, ObservationContext if null
	 * @param urn_version
	 * @return Corresponding observation_oid
	 * @throws Exception .
	 */
	
	public static Integer getObservationOID(UserTO userTO, String observation_id, String class_type,String urn_version) throws Exception {

		if (class_type==null) {	class_type="herschel.ia.obs.ObservationContext"; }


		String query = "SELECT OBSERVATION.OBSERVATION_OID FROM OBSERVATION WHERE OBSERVATION.OBSERVATION_ID=?"
				+ " AND "
				+ "PRODUCT.HCSS_CLASS_TYPE=?"
				+ " AND "
				+"PRODUCT.HCSS_URN_VERSION=?";
		ResultBean resultBean = executeQuery(userTO, query, observation_id.toString(), class_type, urn_version);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found observation parameters for obs id: '" + observation_id
					+ "', class: '"+class_type
					+"', urn version: '"+urn_version
					+"' in database");
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();
			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();
			logger.info("getObservationOID result: "
					+ getAttributeValue(attributes,
							"OBSERVATION.OBSERVATION_OID").toString());
			return (Integer) getAttributeValue(attributes,
					"OBSERVATION.OBSERVATION_OID");

	}
	//~ ===========================================================================================
	/**
	 * Given an observation ID and instrument, it returns the files of the observation
	 * for the requested product levels.
	 * 
	 * @param userTO User Information.
	 * @param observation_id Observation ID.
	 * @param instrument Instrument Id.
	 * @param extension .
	 * @param productLevel requested product levels.
	 * @return Vector of String[] file metadata
	 * @throws Exception
	 */
	public static Vector getFilesForObservationID(UserTO userTO, String observation_id, String instrument, String extension, Vector productLevel) throws Exception {

		Integer observation_oid = DDQueryBeanFactory.getObservationOID(userTO, observation_id, instrument);
		logger.info("getFilesForObservationID "+observation_oid);
		return getFilesForObservation(userTO, observation_oid, extension, productLevel);

	}
	//~ ===========================================================================================

	/**
	 * Get the LOCATION, DISTRIBUTION_PATH, HCSS_URN and HCSS_FILE_NAME of the files
	 * associated with an observation given its observation_oid, restricted to the
	 * requested product levels. Files (products associated with an
	 * observation) can be at Level 0.5, 1, 2, 2AUX, CAL, etc...
	 * 
	 * @param userTO User Information.
	 * @param observation_oid
	 * @param extension
	 * @param productLevel
	 * @return Vector of String[] : location, distribution path, hcss_urn, file name
	 * @throws Exception
	 */
	public static Vector getFilesForObservation(UserTO userTO, Integer observation_oid, String extension, Vector productLevel)
			throws Exception {
		int number_par;
		String openPar;
		String closePar;

		String query = "SELECT PRODUCT.LOCATION,OBSERVATION_PRODUCT.DISTRIBUTION_PATH,PRODUCT.HCSS_URN, PRODUCT.HCSS_FILE_NAME"+
				" FROM PRODUCT WHERE ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid.toString();

		logger.info("getFilesForObservation " + query);

		Vector resultVector = new Vector();

		String level = "";
		String dbResultLevel = "";

		number_par = productLevel.size();
		openPar = "";
		closePar = "";
		for (int i = 0; i < number_par - 1; i++) {
			openPar += "(";
			closePar += ")";
		}
		// The first level that filters opens the parentheses after " AND "; "ALL" filters nothing.
		boolean opened = false;
		for (int i = 0; i < productLevel.size(); i++) {
			level = (String) productLevel.elementAt(i);
			dbResultLevel = level.toLowerCase();
			logger.info("dbLevel "+dbResultLevel);
			if (level.toUpperCase().equals("LEVEL0.5"))
					dbResultLevel = "level0_5";

			if (!dbResultLevel.toUpperCase().equals("ALL")
					&& !dbResultLevel.toUpperCase().equals("ALL-LEVEL3")) {
				if (!opened) {
					opened = true;
					query += " AND " + openPar + "(OBSERVATION_PRODUCT.DISTRIBUTION_PATH like '%" + dbResultLevel + "/%' OR OBSERVATION_PRODUCT.DISTRIBUTION_PATH like '%/"
							+ dbResultLevel + "' OR PRODUCT.HCSS_CLASS_TYPE = 'herschel.ia.obs.ObservationContext')";
				} else {
					query += " OR (OBSERVATION_PRODUCT.DISTRIBUTION_PATH like '%" + dbResultLevel + "/%' OR OBSERVATION_PRODUCT.DISTRIBUTION_PATH like '%/"
							+ dbResultLevel + "' OR PRODUCT.HCSS_CLASS_TYPE = 'herschel.ia.obs.ObservationContext')";
				}
			}

			if (dbResultLevel.toUpperCase().equals("ALL-LEVEL3")) {
				if (!opened) {
					opened = true;
					query += " AND " + openPar + "(OBSERVATION_PRODUCT.DISTRIBUTION_PATH not like '%level3/%' AND OBSERVATION_PRODUCT.DISTRIBUTION_PATH not like '%/level3' )";
				} else {
					query += " OR (OBSERVATION_PRODUCT.DISTRIBUTION_PATH not like '%level3/%' AND OBSERVATION_PRODUCT.DISTRIBUTION_PATH not like '%/level3')";
				}

			}
		}
		if (opened) {
			query += "" + closePar;
		}
		//QUERY
		ResultBean resultBean = executeQuery(userTO, query);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;

		// One or more files found
		while (resultBean.hasNextItem()) {

			// Get the next raw ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			String[] fileMetadata = new String[4];

			fileMetadata[0] = (String) getAttributeValue(attributes,
					"PRODUCT.LOCATION");
			fileMetadata[1] = (String) getAttributeValue(attributes,
					"OBSERVATION_PRODUCT.DISTRIBUTION_PATH");
			fileMetadata[2] = (String) getAttributeValue(attributes,
					"PRODUCT.HCSS_URN");
			fileMetadata[3] = (String) getAttributeValue(attributes,
					"PRODUCT.HCSS_FILE_NAME");

			resultVector.add(fileMetadata);

		} 
		return resultVector;
	}

	//~ ===========================================================================================

	/**
	 * Get the observation_id and urn_version
	 * 
	 * @param userTO
	 * @param observation_oid
	 *            observation_oid
	 * @return String[] : observation id, urn version
	 * @throws Exception
	 */
	public static String[] getObsnoAndUrnVersion(UserTO userTO,
			Integer observation_oid) throws Exception {

		String query = "SELECT ARCHIVED_OBSERVATION.OBSERVATION_ID,ARCHIVED_OBSERVATION.URN_VERSION FROM ARCHIVED_OBSERVATION"+
				" WHERE  ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid.toString();

		logger.info("getObsnoAndUrnVersion " + query);

		ResultBean resultBean = executeQuery(userTO, query);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String result[] = new String[2];
		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found observation parameters for obs oid: '"
							+ observation_oid
							+ "' in database");
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			result[0] = (String) getAttributeValue(attributes,
					"ARCHIVED_OBSERVATION.OBSERVATION_ID");
			result[1] = ((Integer) getAttributeValue(attributes,
					"ARCHIVED_OBSERVATION.URN_VERSION")).toString();

		return result;

	}

	//~ ===========================================================================================

	/**
	 * Get the image Location of the postcard with a certain observation oid
	 * 
	 * @param userTO
	 * @param observation_oid
	 *            observation_oid
	 * @return image location, or null if not found
	 * @throws Exception
	 */
	public static String getPostcardPath(UserTO userTO,
			Integer observation_oid) throws Exception {

		String query = "SELECT ARCHIVED_OBSERVATION.IMAGE_LOCATION FROM ARCHIVED_OBSERVATION WHERE ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid.toString();
		ResultBean resultBean = executeQuery(userTO, query);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		String result = null;
		if (resultBean.hasNextItem()) {

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();
			logger.info("attributes.toString():" + attributes.toString());

			try {
			result = (String) getAttributeValue(attributes,
								"ARCHIVED_OBSERVATION.IMAGE_LOCATION");
			} catch (Exception e) {
				result = null;
			}
			

		}

		return result;

	}
	//~ ===========================================================================================

	/**
	 * Get the image Location of the postcard shown when access is restricted
	 * 
	 * @return image location
	 */
	public static String getPostcardPathUnAuthorized() {

		return EnvironmentDefs.REPOTOPLEVEL + "/images/"
				+ "ehsapostcardAccessRestricted.jpg";
	}

	//~ ===========================================================================================

	/**
	 * Get the image Location of the postcard shown when no postcard is available
	 * 
	 * @return image location
	 */
	public static String getPostcardPathNotAvailable() {

		return EnvironmentDefs.REPOTOPLEVEL + "/images/"
				+ "ehsapostcardNotAvailable.jpg";
	}
	//~ ===========================================================================================

	/**
	 * Do we have access to this ObservationContext
	 */
	public static boolean getObservationAccess(UserTO userTO,
			Integer observation_oid, String username) throws Exception {

		String query = "SELECT ARCHIVED_OBSERVATION.HAS_ACCESS(?)"
				+ " FROM ARCHIVED_OBSERVATION WHERE ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid.toString();

		logger.info("getObservationAccess " + query + " " + username);

		ResultBean resultBean = executeQuery(userTO, query, username);

		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;
		boolean result = false;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found access privileges for user '"
							+ username
							+ "',"
							+ " obs oid: '"
							+ observation_oid.toString()
							+ "' in database"
							);
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			result = (Boolean) getAttributeValue(attributes,
					"ARCHIVED_OBSERVATION.HAS_ACCESS");

		return result;

	}
	//~ ===========================================================================================

	/**
	 * Do we have access to this product with urn=urn
	 */
	public static boolean getProductAccess(UserTO userTO, String urn,
			String username) throws Exception {

		String query = "SELECT PRODUCT.HAS_ACCESS(?)"
				+ " FROM PRODUCT WHERE PRODUCT.HCSS_URN=?";

		logger.info("getProductAccess " + query + " " + username + ", " + urn);

		ResultBean resultBean = executeQuery(userTO, query, username, literalValue(urn));

		ResultBeanItem thisResultBeanItem = null;
		Map<Object, Object> attributes = null;
		boolean result = false;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found access privileges for user '" + username
							+ "', urn: " + urn
							+ " in database");
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			result = (Boolean) getAttributeValue(attributes,
						"PRODUCT.HAS_ACCESS");


		return result;

	}
	//~ ===========================================================================================

	/**
	 * Get prop_end of this observation 
	 */
	public static java.util.Date getObservationPropEnd(UserTO userTO,
			Integer observation_oid) throws Exception {

		String query = "SELECT ARCHIVED_OBSERVATION.PROP_END FROM ARCHIVED_OBSERVATION WHERE ARCHIVED_OBSERVATION.OBSERVATION_OID="
				+ observation_oid.toString();

		logger.info("getObservationPropEnd " + query);

		ResultBean resultBean = executeQuery(userTO, query);

		ResultBeanItem thisResultBeanItem = null;
		Map<Object, Object> attributes = null;
		java.util.Date result = null;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found obs prop end for obs oid: '"
							+ observation_oid + "' in database");
		}

		// get the ResultBeanItem
		thisResultBeanItem = resultBean.nextItem();

		// Get attribute names and values in Map
		attributes = thisResultBeanItem.getAttributes();

		result = (java.util.Date) getAttributeValue(attributes,
					"ARCHIVED_OBSERVATION.PROP_END");
		

		return result;

	}
	//~ ===========================================================================================

	/**
	 * Get prop_end of this product
	 */
	public static java.util.Date getProductPropEnd(UserTO userTO, String urn)
			throws Exception {

		String query = "SELECT MIN(ARCHIVED_OBSERVATION.PROP_END) FROM ARCHIVED_OBSERVATION WHERE PRODUCT.HCSS_URN=?";

		ResultBean resultBean = executeQuery(userTO, query, literalValue(urn));

		logger.debug("resultBean.size(): "+resultBean.size());
		
		ResultBeanItem thisResultBeanItem = null;
		Map<Object, Object> attributes = null;
		java.util.Date result = null;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found prop end for urn:" + urn+" in database");
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			logger.debug("attributes.toString(): "+attributes.toString());
			
			result = (java.util.Date) getAttributeValue(attributes,
					"MIN");

			logger.debug("result: "+result);
			
		return result;

	}
	//~ ===========================================================================================

	/**
	 * Get class type of this product
	 */
	public static String getProductClassType(UserTO userTO, String urn)
			throws Exception {

		String query = "SELECT PRODUCT.HCSS_CLASS_TYPE FROM PRODUCT WHERE PRODUCT.HCSS_URN=?";

		logger.info("getProductClassType " + query + " " + urn);

		ResultBean resultBean = executeQuery(userTO, query, literalValue(urn));

		ResultBeanItem thisResultBeanItem = null;
		Map<Object, Object> attributes = null;
		String result = null;

		if (!resultBean.hasNextItem()) {
			throw new IllegalArgumentException(
					"Not found product class type for urn: " + urn+" in database");
		}

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			result = (String) getAttributeValue(attributes,
					"PRODUCT.HCSS_CLASS_TYPE");
			

		return result;

	}
	//~ ===========================================================================================
	/**
	 * Get the observation_product distribution_path
	 */
	public static String getObservationProductDistributionPath(UserTO userTO,
			String urn) throws Exception {

		String query = "SELECT OBSERVATION_PRODUCT.DISTRIBUTION_PATH FROM OBSERVATION_PRODUCT WHERE PRODUCT.HCSS_URN = ?";

		logger.info("getObservationProductDistributionPath " + query + " " + urn);

		ResultBean resultBean = executeQuery(userTO, query, literalValue(urn));

		ResultBeanItem thisResultBeanItem = null;
		Map<Object, Object> attributes = null;
		String result = null;

		if (!resultBean.hasNextItem()) {
			return null;
		}else{

			// get the ResultBeanItem
			thisResultBeanItem = resultBean.nextItem();

			// Get attribute names and values in Map
			attributes = thisResultBeanItem.getAttributes();

			result = (String) getAttributeValue(attributes,
					"OBSERVATION_PRODUCT.DISTRIBUTION_PATH");
			

		return result;
		}

	}
	
	public static boolean hasLevel2_5(UserTO userTO,int observationOid) throws Exception{
		logger.info("Getting the hasLevel2_5 using the observationOid: "+observationOid);
		String query = "SELECT OBSERVATION.OBSERVATION_OID,PRODUCT.LOCATION,PRODUCT.HCSS_URN"+
				" FROM PRODUCT WHERE OBSERVATION.OBSERVATION_OID="
				+ observationOid
				+ " AND "
				+ "OBSERVATION_PRODUCT.DISTRIBUTION_PATH"
				+ " LIKE '%"
				+ "level2_5%'";
		logger.info("QUERY STANDALONE " + query.toString());
		ResultBean resultBean = executeQuery(userTO, query);
		boolean hasLevel2_5 = false;
		if(resultBean.size() >0){
			hasLevel2_5 = true ;
		}
		
		logger.info("hasLevel2_5: ["+hasLevel2_5+"]");
		return hasLevel2_5 ;
	}
	
	public static String getObsMode(UserTO userTO, String obsModeName) throws Exception {
		String query = "SELECT OBSERVING_MODE.SEARCH_KEY FROM OBSERVING_MODE WHERE OBSERVING_MODE.OBSERVING_MODE_NAME=?";

		logger.info("QUERY OBSERVING_MODE " + query.toString() + " " + obsModeName);

		ResultBean resultBean = executeQuery(userTO, query, literalValue(obsModeName));
		
		ResultBeanItem thisResultBeanItem = null;
		Map<String, Object> attributes = null;

		int size = resultBean.size();
		if (size != 1) {
			if(size == 0){
				throw new NoSuchElementException(
												 "Cannot find a valid search key for observing mode name "
												 + obsModeName);
			}
			
			throw new IllegalArgumentException(
					"Observing mode " + obsModeName + " returns more than one search key.");
		}

		// get the ResultBeanItem
		thisResultBeanItem = resultBean.nextItem();
		// Get attribute names and values in Map
		attributes = thisResultBeanItem.getAttributes();
		
		String result = (String) getAttributeValue(attributes,
					"OBSERVING_MODE.SEARCH_KEY");

		return result;
	}
	
}
