/*
 * Turns a UPDP retrieval request into a download result. doUPDPDataDownload reads the
 * RetrievalType of each retrieval element and hands the element to the matching state object,
 * which gathers file paths. doUpdpRequest then turns those paths into one download URL through
 * ExportUtils. UPDP_SELECTED elements work differently: they first look up the active UPDP request
 * oids for their observation through the query manager wrapper. Their path sets then build up in
 * pathFromDifferentObservations and are packed together in doUpdpRequestSelected. The query
 * helpers read the wrapper and username through getters, so both must be set before those helpers
 * run.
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
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.absi.modules.dl.dd.util.ExportUtils;
import esac.archive.hsa.common.entitymodel.EHSAModel;
import esac.archive.hsa.dl.hdd.factory.DDQueryBeanFactory;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;
import esac.archive.hsa.dl.hdd.rmi.RMIddClient;
import esac.archive.hsa.dl.hdd.util.SystemUtils;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UPDPManager {

	public static RMIddClient rmiDDClient = new RMIddClient();
	
	/**
	 * Logger
	 */
	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);
	
	/**
	 * Set for each element to the username followed by the request id; for example "user" and 42
	 * give "user42". Both URL builders pass it to ExportUtils.
	 */
	public String fileIdentifier = "";
	public String username = "";
	/**
	 * Holds one HashSet of paths for each UPDP_SELECTED element. doUPDPDataDownload adds to it,
	 * and doUpdpRequestSelected merges its sets into one archive.
	 */
	public List pathFromDifferentObservations = new ArrayList();
	
	/**
	 * isUpdpParallel and getUpdpRequestOidAssociatedToObservationId run their queries through this
	 * wrapper. It stays null until the setter or doUPDPDataDownload assigns it.
	 */
	private HsaQueryManagerWrapper hsaQueryManagerWrapper = null;
	   
	
	/**
	 * Constructor
	 */
	public UPDPManager() {
		
		
	}
	
	
	
	public HsaQueryManagerWrapper getHsaQueryManagerWrapper() {
		return hsaQueryManagerWrapper;
	}

	public void setHsaQueryManagerWrapper(
			HsaQueryManagerWrapper hsaQueryManagerWrapper) {
		this.hsaQueryManagerWrapper = hsaQueryManagerWrapper;
	}

	
	

	public String getUsername() {
		return username;
	}



	public void setUsername(String username) {
		this.username = username;
	}


	/**
	 * Method that manages the requests depending on the UPDP Request Type.
	 * 
	 * @param retrievalBean
	 * @param username
	 * @param hsaQueryManagerWrapper
	 * @return RetrievalResultbean
	 */
    public RetrievalResultbean doUPDPDataDownload(RetrievalBean retrievalBean, String username, HsaQueryManagerWrapper hsaQueryManagerWrapper) throws Exception {
        String retrievalType = "";
        
    		// These must be stored before the loop. The parallel check and the oid lookup read the
    		// wrapper and username through the getters, not through parameters.
    		this.setHsaQueryManagerWrapper(hsaQueryManagerWrapper);
    		this.setUsername(username);
    		boolean isSelectedOption = false;
    		// Gathers the observation ids of every element before the loop. UpdpSelectedState then
    		// receives the full list for each selected element, not only that element's own id.
    		List observation_within = getObservations(retrievalBean);
            HashSet list = retrievalBean.getRetrievalElementSet();
            // The elements come from a HashSet, so their order is unspecified. Every branch except
            // UPDP_SELECTED returns at once, so a request that mixes types gets the result of
            // whichever returning element comes first.
            Iterator it = list.iterator();
            while (it.hasNext()) {
                RetrievalElement retrievalElement = (RetrievalElement) it.next();
            	retrievalType = (String)retrievalElement.getValue("RetrievalType");

                UserTO userTO = new UserTO(username,"");
                
    			// Recomputed for each element from the same username and request id, so it holds
    			// the same value on every pass.
    			fileIdentifier = ""+username+Integer.toString(retrievalBean.getReqID());

                if (retrievalBean == null)
                    throw new IllegalArgumentException("Null RetrievalBean argument");

                // Every element marks the bean as a direct download, whatever its UPDP type.
                retrievalBean.setDataMedium("DIRECT");
        		
        		//Types of retrieval of the retrieval bean
        		if(retrievalType.toUpperCase().equals("UPDP_DATA")){
        			UpdpDataState uds = new UpdpDataState();
        			HashSet updpDataPath = uds.updpDownload(retrievalElement, userTO, hsaQueryManagerWrapper);
        			String keyword= uds.getUpdp_keyword();
            				// An exception from doUpdpRequest is only printed, and rrb stays null.
            				// The caller then gets null rather than a result that carries an error
            				// code.
            				RetrievalResultbean rrb = null;
							try {
								rrb = doUpdpRequest(retrievalBean, updpDataPath, keyword,username, "_Data");
							} catch (Exception e) {
								e.printStackTrace();
							}
                			return rrb;
        		}
        		
        		else if(retrievalType.toUpperCase().equals("UPDP_POSTCARDS")){
        			UpdpPostcardState ups = new UpdpPostcardState();
        			HashSet updpPostcardPath = ups.updpDownload(retrievalElement, userTO, hsaQueryManagerWrapper);
        			String keyword= ups.getUpdp_keyword();
            		// If the postcard state returns no path set, the request returns null instead
            		// of an error result.
            		if (updpPostcardPath!=null){
            				return doUpdpRequest(retrievalBean, updpPostcardPath, keyword,username, "_Postcards");
            		}
            		else 
            			return null;
        		}

        		else if(retrievalType.toUpperCase().equals("UPDP_SELECTED")) {
        			// Records that the request must finish in doUpdpRequestSelected. This branch
        			// does not return, so the remaining elements are still handled.
        			isSelectedOption = true;
        			UpdpSelectedState uss = new UpdpSelectedState();
        			String observation_id = (String) retrievalElement.getValue("UPDP_FILES_OBSERVATION.OBSERVATION_ID");
        			
        			String instrument = null;

        			//This method checks whether this is parallel observation or no
        			try {
        				// For a parallel observation the element's instrument name narrows the oid
        				// lookup. Otherwise instrument stays null and only the observation id
        				// filters. Any exception from this check ends the whole request with null.
        				if (isUpdpParallel(observation_id))
        					instrument = (String) retrievalElement.getValue("UPDP_FILES_OBSERVATION.INSTRUMENT_NAME");
        			} catch (Exception e) {
        				logger.error(e); return null;
        			}
        			
        			//Now, we have the instrument, check the oid
    				List updpRequestsOid = getUpdpRequestOidAssociatedToObservationId(observation_id, instrument);
    				
    				HashSet updpSelectedPath = null;
					try {
						// A failure for one selected observation is logged and rethrown, so it
						// aborts the whole request rather than skipping that observation.
						updpSelectedPath = uss.updpDownload(updpRequestsOid, instrument, new UserTO(username,""), hsaQueryManagerWrapper, observation_within);
        			} catch (Exception e1) {
        				logger.error(e1);
        				throw e1;
        			}

        			// One set is added per selected element. The sets are merged only after all
        			// elements have been seen.
        			pathFromDifferentObservations.add(updpSelectedPath);
        		}
        		
        		else if(retrievalType.toUpperCase().equals("UPDP_FULL")){
        			UpdpFullState ufs = new UpdpFullState();
        			HashSet updpFullPath = ufs.updpDownload(retrievalElement, userTO, hsaQueryManagerWrapper);
        			String keyword= ufs.getUpdp_keyword();
            				// The empty type suffix means the bundle is named after the keyword
            				// alone; for example "abc" stays "abc".
            				return doUpdpRequest(retrievalBean, updpFullPath, keyword,username,"");
        		}
        		
        		else if(retrievalType.toUpperCase().equals("UPDP_DOCUMENTS")){
        			UpdpDocumentState uds = new UpdpDocumentState();
        			HashSet updpDocumentPath = uds.updpDownload(retrievalElement, userTO, hsaQueryManagerWrapper);
        			String keyword= uds.getUpdp_keyword();
            				return doUpdpRequest(retrievalBean, updpDocumentPath, keyword,username,"_Documentation");
        		}
        		
        		else if(retrievalType.toUpperCase().equals("UPDP_CATALOGUE")){
        			UpdpCatalogueState ucs = new UpdpCatalogueState();
        			HashSet updpCataloguePath = null;
					try {
						updpCataloguePath = ucs.updpDownload(retrievalElement, userTO, hsaQueryManagerWrapper);
        			} catch (Exception e) {
        				logger.error(e);
        				// Catalogue failures reach the caller. In the UPDP_DATA branch, errors
        				// from doUpdpRequest are only printed and null is returned.
        				throw e;
        			}
        			// If the catalogue state returns no path set, the result is null rather than
        			// an error result.
        			if (updpCataloguePath!=null){
                			String keyword= ucs.getUpdp_keyword();
                			return doUpdpRequest(retrievalBean, updpCataloguePath, keyword,username,"_Catalogue");
        			}
        			else 
        				return null;
        		}
            }

            // This point is reached only when no element took a returning branch. An empty element
            // set, or only unrecognised types, leaves isSelectedOption false and gives null.
            if (isSelectedOption) {
    			return doUpdpRequestSelected(retrievalBean, pathFromDifferentObservations,username);
            }
            
            return null;

    }
    
    
    
    /**
     * Asks the query manager for the active OBSERVATION rows with this observation id. Exactly two
     * rows count as a parallel observation: one row gives false, two give true and three give
     * false.
     */
    private boolean isUpdpParallel(String obsid) throws Exception {

    	List <Condition> conditions = new ArrayList <Condition > ();    

        QueryBean queryBean = new QueryBean();

    	Attribute attribute0 = EHSAModel.getInstance().OBSERVATION.OBSERVATION_OID;
    	AttributeItem attributeItem0 = new AttributeItem(attribute0);
    	List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
    	selectionItems.add(attributeItem0);
        queryBean.setSelectionItems ( selectionItems );


    	//OBSERVATION.OBSERVATION_ID = obsid
    	Attribute attribute1 = EHSAModel.getInstance().OBSERVATION.OBSERVATION_ID;
    	AttributeItem attributeItem1 = new AttributeItem(attribute1);
    	LiteralItem literalItem1 = null;
    	try {
    		literalItem1 = new LiteralItem (obsid, LiteralType.STRING);
    	} catch (InvalidLiteralItemException e) {
    		logger.error(e);
    	}
    	Comparison comp1 = new Comparison(Comparison.Type.EQ, attributeItem1, literalItem1);
    	conditions.add(comp1);

    	//OBSERVATION.IS_ACTIVE_VERSION = true
    	Attribute attribute2 = EHSAModel.getInstance().OBSERVATION.IS_ACTIVE_VERSION;
    	AttributeItem attributeItem2 = new AttributeItem(attribute2);
    	LiteralItem literalItem2 = null;
    	try {
    		literalItem2 = new LiteralItem (true, LiteralType.BOOLEAN);
    	} catch (InvalidLiteralItemException e) {
    		logger.error(e);
    	}
    	Comparison comp2 = new Comparison(Comparison.Type.EQ, attributeItem2, literalItem2);
    	conditions.add(comp2);
    	
    	Condition finalCondition = SystemUtils.convertConditionListToCondition(conditions, true);
        queryBean.setSearchFilter ( finalCondition );
    	System.out.println(queryBean.toString());

           
            ResultBean resultBean = null;
			try {
				// A failed query is logged and turned into false, so the caller then treats the
				// observation as non-parallel and uses no instrument filter.
				resultBean = getHsaQueryManagerWrapper().executeQuery(queryBean, new UserTO(getUsername(),""));
			} catch (Exception e) {
				logger.error(e);
				return false;
			}
			
            List resultBeanItem = resultBean.getResultBeanItems();
            
            //A parallel observation has two active observation entries
            if (resultBeanItem == null ) {
    			return false;
    		}
            else {
            	// A null item list also counts as non-parallel.
            	return resultBeanItem.size() == 2;
            }
	}


		/**
		 * Returns one entry per element, in iteration order. Two elements for the same observation
		 * therefore give that id twice, because a List keeps duplicates.
		 */
		private List getObservations(RetrievalBean retrievalBean) {
			String observation_id;
        	List observation_within = new ArrayList();
        	HashSet list = retrievalBean.getRetrievalElementSet();
            Iterator it = list.iterator();
			while (it.hasNext()) {
                RetrievalElement retrievalElement = (RetrievalElement) it.next();
                
                observation_id = (String) retrievalElement.getValue("UPDP_FILES_OBSERVATION.OBSERVATION_ID");
                	
            	// Added as returned by getValue, with no filtering.
            	observation_within.add(observation_id);
			}
			
			return observation_within;
	}



		/**
	 * Method that manages a multiple-selection UPDP request
	 * 
     * @param retrievalBean
	 * @param pathFromDifferentObservations
	 * @param username
	 * @return RetrievalResultbean
	 */
	private RetrievalResultbean doUpdpRequestSelected(
			RetrievalBean retrievalBean,
			List<HashSet> pathFromDifferentObservations, String username) {

		// Merging into one HashSet means a file reached from several observations is packed only
		// once. The archive name is "UPDP_" plus the request id, for example "UPDP_42". On an
		// exception the result is returned with the error code PROBLEMS_IN_PROCESS.
		RetrievalResultbean retrievalResultbean = new RetrievalResultbean(retrievalBean.getReqID() );
		try {
	        HashSet updpFilesHashset = new HashSet();
			
	         retrievalResultbean.setUserName(username);
	        
			//Creation of a hashset for all the retrieved files on the system
			Iterator it = pathFromDifferentObservations.iterator();
			// Each inner set is copied element by element into the merged set, so paths equal
			// across observations collapse into one entry.
			while (it.hasNext()) {
				HashSet updpDataPath = (HashSet) it.next();
			  	Iterator hashsetIt = updpDataPath.iterator();
				while(hashsetIt.hasNext()){
					updpFilesHashset.add(hashsetIt.next());
				}
			}
			
	        
            //Obtain a single tar file with all single tar files in it.
	        URL url = ExportUtils.createMultipleFilesRetrievalURLFromHash(updpFilesHashset, username, fileIdentifier, "UPDP_"+retrievalBean.getReqID(), "TARGZ", false);
	        
	        // A null URL means ExportUtils made no archive. The bean then gets PROBLEMS_IN_PROCESS
	        // and a fixed message, and setDataLocationsArray is never called.
	        if(url!=null){

	    		List<URL> arrayListResult = new ArrayList<URL>();
	    		arrayListResult.add(url);

	        	retrievalResultbean.setDataLocationsArray(arrayListResult);		
	        	// On success the result holds exactly one URL, the one for the whole merged
	        	// archive.
	        	retrievalResultbean.setErrorCode(RetrievalResultbean.PROCESS_OK);
	        	
	        } else {
	        	String errorMessage = "The tar file for data download couldn't be created";
	        	retrievalResultbean.setErrorCode(RetrievalResultbean.PROBLEMS_IN_PROCESS);
	        	retrievalResultbean.setErrorMessage(errorMessage);
	    		logger.error(errorMessage);
	        }
	        	
	         return retrievalResultbean;
		} catch (Exception e) {
			logger.error(e);
			retrievalResultbean.setErrorCode(RetrievalResultbean.PROBLEMS_IN_PROCESS);
			retrievalResultbean.setErrorMessage(e.toString());
			return retrievalResultbean;
		}
	}
	

	/**
	 * Builds the retrieval result with the download URL for the given UPDP files.
	 * 
	 * 
     * @param retrievalBean
	 * @param updpDataPath
	 * @param keyword
	 * @param username
	 * @param type
	 * @return RetrievalResultbean
	 */
	public RetrievalResultbean doUpdpRequest(RetrievalBean retrievalBean, HashSet updpDataPath,String keyword, String username, String type) {

		// The type chooses the packaging. For "_Catalogue" and "_Documentation", a single file
		// gets a one-file URL and several files get a bundle named keyword plus type, for example
		// "abc" and "_Catalogue" give "abc_Catalogue". Documentation bundles pass an empty format
		// instead of "TARGZ". Every other type is always bundled as TARGZ, even for one file. On
		// an exception the error code is PROBLEMS_IN_PROCESS.
		RetrievalResultbean retrievalResultbean = new RetrievalResultbean(retrievalBean.getReqID() );

		try {
			retrievalResultbean.setUserName(username);
			URL url = null;
			
			if ( type.equals("_Catalogue") ){
				// A bundle needs more than one file, so an empty set also takes the one-file route
				// here.
				if (updpDataPath.size() > 1) {		        
					url = ExportUtils.createMultipleFilesRetrievalURLFromHash(updpDataPath, username, fileIdentifier, keyword+""+type, "TARGZ", false);						 
				} else {
					url = ExportUtils.createOneFileRetrievalURLFromHash(updpDataPath, username, fileIdentifier, false);						 
				}				
			} else if(type.equals("_Documentation") ){
				// As with catalogues, a set of size 0 or 1 goes to the one-file builder; for
				// example, two files give a bundle named keyword plus "_Documentation".
				if (updpDataPath.size() > 1) {
			        url = ExportUtils.createMultipleFilesRetrievalURLFromHash(updpDataPath, username, fileIdentifier, keyword+""+type, "", false);
				} else {
					url = ExportUtils.createOneFileRetrievalURLFromHash(updpDataPath, username, fileIdentifier, false);
				}
			} else {
				// Here even a one-file or empty set goes to the multiple-file builder, so data,
				// postcards and full requests always get a TARGZ bundle.
				url = ExportUtils.createMultipleFilesRetrievalURLFromHash(updpDataPath, username, fileIdentifier, keyword+""+type, "TARGZ", false);
			}
			
			// Same outcome handling as doUpdpRequestSelected: a single URL with PROCESS_OK, or
			// PROBLEMS_IN_PROCESS with the fixed message when no URL was produced.
			if(url!=null){

				List<URL> arrayListResult = new ArrayList<URL>();
				arrayListResult.add(url);
				
				retrievalResultbean.setDataLocationsArray(arrayListResult);
				retrievalResultbean.setErrorCode(RetrievalResultbean.PROCESS_OK);

			} else {
				String errorMessage = "The tar file for data download couldn't be created";
				retrievalResultbean.setErrorCode(RetrievalResultbean.PROBLEMS_IN_PROCESS);
				retrievalResultbean.setErrorMessage(errorMessage);
				logger.error(errorMessage);
			}		    		
			return retrievalResultbean;
		} catch (Exception e) {
			logger.error(e);
			retrievalResultbean.setErrorCode(RetrievalResultbean.PROBLEMS_IN_PROCESS);
			retrievalResultbean.setErrorMessage(e.toString());
			return retrievalResultbean;
		}
	}
	


	/**
	 * Query To Query Manager to get the UPDP_REQUEST_OIDs of the active UPDP requests associated to an observation id.
	 * @param obsid
	 * @return List
	 */
	public List getUpdpRequestOidAssociatedToObservationId(String obsid) throws Exception {
		// Passing a null instrument skips the instrument filter in the overload below, so requests
		// for every instrument of the observation match.
		return getUpdpRequestOidAssociatedToObservationId(obsid, null);
	}

	
	/**
	 * Query To Query Manager to get the UPDP_REQUEST_OIDs of the active UPDP requests associated to an observation id,
	 * optionally restricted to an instrument.
	 * @param obsid
	 * @param instrument
	 * @return List
	 */
	public List getUpdpRequestOidAssociatedToObservationId(String obsid, String instrument) throws Exception {

		// Builds a distinct selection of UPDP_REQUEST_OID, filtered on the observation id, on the
		// instrument when one is given, and on the active version flag. The query runs through the
		// wrapper, and the oids come back as Integers in result order.
		List <Condition> conditions = new ArrayList <Condition > ();    

		QueryBean queryBean = new QueryBean();

	
	//********************** SELECT & FROM ****************
//		SELECT DISTINCT UPDP_REQUEST.UPDP_REQUEST_OID FROM UPDP_REQUEST ...
		Attribute attribute0 = EHSAModel.getInstance().UPDP_REQUEST.UPDP_REQUEST_OID;
		AttributeItem attributeItem0 = new AttributeItem(attribute0);
		List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
		selectionItems.add(attributeItem0);
		queryBean.setSelectionItems ( selectionItems );
		// Without distinct, each matching row would repeat its request oid; with it, each oid
		// appears once in the returned list.
		queryBean.setDistinct(true);

		//UPDP_FILES_OBSERVATION.OBSERVATION_ID = obsid
		Attribute attribute = EHSAModel.getInstance().UPDP_FILES_OBSERVATION.OBSERVATION_ID;
		AttributeItem attributeItem = new AttributeItem(attribute);
		LiteralItem literalItem = null;
		try {
			literalItem = new LiteralItem (obsid, LiteralType.STRING);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Comparison comp = new Comparison(Comparison.Type.EQ, attributeItem, literalItem);
		conditions.add(comp);
	
		//UPDP_FILES_OBSERVATION.INSTRUMENT_NAME = instrument
		if (instrument!=null && !"".equals(instrument)) {
			// Only a non-null, non-empty instrument adds this filter; null and "" both leave the
			// instrument unrestricted.
			Attribute attributeInstrument = EHSAModel.getInstance().UPDP_FILES_OBSERVATION.INSTRUMENT_NAME;
			AttributeItem attributeItemInstrument = new AttributeItem(attributeInstrument);
			LiteralItem literalItemInstrument = null;
			try {
				literalItemInstrument = new LiteralItem (instrument, LiteralType.STRING);
			} catch (InvalidLiteralItemException e) {
				logger.error(e);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Comparison comp2 = new Comparison(Comparison.Type.EQ, attributeItemInstrument, literalItemInstrument);
			conditions.add(comp2);
		}
		
		//UPDP_REQUEST.IS_ACTIVE_VERSION = 1 
 		Attribute attribute2 = EHSAModel.getInstance().UPDP_REQUEST.IS_ACTIVE_VERSION;
		AttributeItem attributeItem2 = new AttributeItem(attribute2);
		LiteralItem literalItem2 = null;
		try {
			literalItem2 = new LiteralItem (true, LiteralType.BOOLEAN);
		} catch (InvalidLiteralItemException e) {
			logger.error(e);
		}
		Comparison compActive = new Comparison(Comparison.Type.EQ, attributeItem2, literalItem2);
		conditions.add(compActive);
		
		
		//Condition -> ...WHERE (END)
		Condition finalCondition = SystemUtils.convertConditionListToCondition(conditions, true);
		queryBean.setSearchFilter ( finalCondition );
	    System.out.println(queryBean.toString());

	          
	    ResultBean resultBean = null;
		try {
			// Query failures are logged and rethrown, so a UPDP_SELECTED request stops here
			// instead of going on with an empty oid list.
			resultBean = getHsaQueryManagerWrapper().executeQuery(queryBean, new UserTO(getUsername(),""));
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}

		List resultBeanItem = resultBean.getResultBeanItems();
		//Get the ResultSet from the query for iterate through it
		Iterator it = resultBeanItem.iterator();
		//List of requests
        List updpRequestOids = new ArrayList();
		while (it.hasNext()) {
			//One by one
			ResultBeanItem thisResultBeanItem = (ResultBeanItem)it.next();
			//Obtain oid
			Map<String, Object> attributes = thisResultBeanItem.getAttributes();
			// The value is cast to Integer, so the attribute must come back as an Integer; any
			// other type raises ClassCastException and ends the lookup.
			Integer oid = (Integer) DDQueryBeanFactory.getAttributeValue(attributes, "UPDP_REQUEST.UPDP_REQUEST_OID");
			updpRequestOids.add(oid);
		}
		// An empty result gives an empty list, not null.
		return updpRequestOids;
	}
	

	
}
