/*
 * Decides whether a retrieval request may be served, returning 0 when it is allowed, 1 when it is
 * still in its proprietary period and 2 when the user lacks access. getProprietary picks a path
 * from the element's RetrievalType. The observation and postcard paths resolve an observation OID,
 * check access and compare the observation's end date with the current time. The product path
 * checks access by URN, lets auxiliary and calibration distribution paths through without a date
 * check, and exempts one product class from the proprietary period. All archive lookups are static
 * calls on DDQueryBeanFactory.
 */
package esac.archive.hsa.dl.hdd.util;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.interfaces.ProprietaryInterface;
import esac.archive.hsa.dl.hdd.factory.DDQueryBeanFactory;

import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Checks if the proprietary period for a product has ended
 */
public class HSAProprietary implements ProprietaryInterface {

    static Logger logger = Logger.getLogger(HSAProprietary.class);

    /**
     * Checks if the proprietary period for a product has ended
     *
     * @param retrievalElement
     * @param userTO
     * @return status
     * @throws AuthorizationException
     * @throws Exception
     */
    public int getProprietary(RetrievalElement retrievalElement,
            UserTO userTO) throws AuthorizationException, Exception{

        // RetrievalType must be present, because toUpperCase is called on it with no null check.
        String retrievalType = (String) retrievalElement.getValue("RetrievalType");
        logger.info("retrievalType "+retrievalType);
        
        // Upper-casing makes the match case-insensitive, so "observation" and "Observation" both
        // take this branch.
        if((retrievalType.toUpperCase()).equals("OBSERVATION")) {       	
            return getProprietaryObservation(retrievalElement, userTO);
        }
        else if((retrievalType.toUpperCase()).equals("POSTCARD")) {         
            return getProprietaryPostcard(retrievalElement, userTO);
        }
        else if ((retrievalType.toUpperCase()).equals("REQUESTFILE_XML")) {
            // Request-file XML needs no access or date lookup and is always allowed.
            return 0; 
        }
        else {
            // Any other value, including an unrecognised one, is checked as a product by its URN.
            return getProprietaryProduct(retrievalElement, userTO);
        }
    }


    /**
     * Checks if the proprietary period for an observation has ended
     *
     * @param retrievalElement
     * @param userTO
     * @return status
     * @throws AuthorizationException
     * @throws Exception
     */
    public int getProprietaryObservation(RetrievalElement retrievalElement,
            UserTO userTO) throws AuthorizationException, Exception {

        logger.info("Into HSAProprietary.getProprietaryObservation");

        Integer observation_oid = (Integer) retrievalElement
                .getValue("OBSERVATION.OBSERVATION_OID");
        String observation_id = (String) retrievalElement.getValue("OBSERVATION.OBSERVATION_ID");
        String instrument_name = (String) retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
        String username = userTO.getUserName();

        if (observation_oid != null) {
            logger.info("observation_oid : " + observation_oid);
        } else {
            logger.info("observation_oid was null");
        }
        // If observation_oid is null, look it up from the observation id

        if (observation_oid == null && observation_id != null) {
            observation_oid = DDQueryBeanFactory.getObservationOID(userTO,observation_id,instrument_name);
            logger.info("for" + observation_id + " observation_oid:" +observation_oid);
        }

        // HSA permissions
		boolean hasAccessResult = DDQueryBeanFactory.getObservationAccess(userTO,
			observation_oid, username);
		logger.info(observation_oid + ":" + hasAccessResult);
	
		// Access is checked before the end date, so the end-date query only runs for authorized
		// users.
		if (!hasAccessResult) {
			return 2; //Unauthorized
		} else {
	
		    Date prop_end = DDQueryBeanFactory.getObservationPropEnd(userTO, observation_oid);
		
		    // An end date later than now means the period is still running; an end date equal to
		    // or earlier than now gives 0.
		    if (prop_end.after(new Date())) {
		        return 1; // Propietary
		    } else {
		        return 0; // OK
		    }
		}
    }

    /**
     * Checks if the proprietary period for a postcard has ended
     *
     * @param retrievalElement
     * @param userTO
     * @return status
     * @throws AuthorizationException
     * @throws Exception
     */
    public int getProprietaryPostcard(RetrievalElement retrievalElement,
            UserTO userTO) throws AuthorizationException, Exception {

        logger.info("Into HSAProprietary.getProprietaryPostcard");

        Integer observation_oid = (Integer) retrievalElement
                .getValue("OBSERVATION.OBSERVATION_OID");
        String observation_id = (String) retrievalElement.getValue("OBSERVATION.OBSERVATION_ID");
        String instrument_name = (String) retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
        String urn_version = (String) retrievalElement.getValue("PRODUCT.HCSS_URN_VERSION");
        String class_type = (String) retrievalElement.getValue("PRODUCT.HCSS_CLASS_TYPE");
        String username = userTO.getUserName();

        if (observation_oid != null) {
            logger.info("observation_oid : " + observation_oid);
        } else {
            logger.info("observation_oid was null");
        }

        //The image name contains all the info, get the values from it.
        String image =  (String) retrievalElement.getValue("IMAGE");
        // The image name overrides the id, class type and version read from the element. For
        // example, "1342-HPPSPEC-3.jpg" gives id "1342", class type "HPPSPEC" and version "3", the
        // part of the third token before its first '.'. A name with fewer than three '-'-separated
        // tokens makes nextToken throw NoSuchElementException.
        if (image != null){
        	StringTokenizer st= new StringTokenizer (image,"-");
        	observation_id	= st.nextToken();
        	class_type		= st.nextToken();
        	urn_version		= new StringTokenizer(st.nextToken(),".").nextToken();
        	
        	logger.info("OBSERVATION_ID="+observation_id);
        	logger.info("CLASS_TYPE="+class_type);
        	logger.info("URN_VERSION="+urn_version);
        }
        
        // If observation_oid is null, look it up
        if (observation_oid == null ) {
        	// Without a version, the OID is looked up by observation id and instrument; otherwise
        	// by id, class type and version. Once an image name has been parsed, urn_version is
        	// non-null, so the second lookup is used.
        	if (urn_version == null){
                logger.info("DDQueryBeanFactory.getObservationOID(userTO, observation_id, instrument_name)");
                observation_oid = DDQueryBeanFactory.getObservationOID(userTO,observation_id,instrument_name);
            }
        	else{	
                logger.info("DDQueryBeanFactory.getObservationOID(userTO, observation_id, class_type, urn_version)");
            	observation_oid = DDQueryBeanFactory.getObservationOID(userTO,observation_id,class_type,urn_version);
            }
        }
        logger.info("DDQueryBeanFactory.getObservationAccess(userTO, observation_oid, username)");
        boolean hasAccessResult = DDQueryBeanFactory.getObservationAccess(userTO,
                observation_oid, username);
        logger.info(observation_oid + ":" + hasAccessResult);

        // Same outcome rule as the observation path: 2 if access is denied, otherwise 1 or 0
        // depending on the end date.
        if (!hasAccessResult) {
            return 2; //Unauthorized
        }
        else {

            Date prop_end = DDQueryBeanFactory.getObservationPropEnd(userTO,
                observation_oid);

            if (prop_end.after(new Date()))
                return 1; // Propietary
            else
                return 0; // OK
        }
    }


    /**
     * Checks if the proprietary period for a product has ended
     *
     * @param retrievalElement
     * @param userTO
     * @return status
     * @throws AuthorizationException
     * @throws Exception
     */
    public int getProprietaryProduct(RetrievalElement retrievalElement, UserTO userTO) 
            throws AuthorizationException, Exception {

        String hcss_urn = (String) retrievalElement.getValue("PRODUCT.HCSS_URN");
        String username = userTO.getUserName();

      // HSA Permissions.
        
        boolean hasAccessResult = DDQueryBeanFactory.getProductAccess(userTO, hcss_urn ,username);
		logger.info("hasAccessResult:" + hasAccessResult);

		if (!hasAccessResult) {
			return 2; //Unauthorized
		}
		// A product with no distribution path is allowed without any date check.
		String distrPath = DDQueryBeanFactory.getObservationProductDistributionPath(userTO, hcss_urn);
		if(distrPath == null){
			return 0;
		}
		
		try{
			// The first character, such as a leading '/', is skipped. For "/auxiliary/x",
			// characters 1 to 9 give "auxiliary". A path shorter than these ranges throws
			// StringIndexOutOfBoundsException, which the empty catch swallows, so the date check
			// below still runs.
			if( distrPath.substring(1, 10).equalsIgnoreCase("auxiliary")){
		        return 0; // OK
		    }
			if( distrPath.substring(1, 12).equalsIgnoreCase("calibration")){
		        return 0; // OK
		    }
		}catch (Exception ex){}
		
	    Date prop_end;
		// A null end date also counts as allowed.
		prop_end = DDQueryBeanFactory.getProductPropEnd(userTO, hcss_urn);
	        logger.info("Prop_end date:"+prop_end);
	        if (prop_end != null) {
	            if (prop_end.after(new Date())) {
	            	// A product still within its period is allowed anyway when its class type is
	            	// exactly "herschel.ia.pal.versioning.TagsProduct".
	            	String hcss_class_type = DDQueryBeanFactory.getProductClassType(userTO, hcss_urn);
	            	if(hcss_class_type.equals("herschel.ia.pal.versioning.TagsProduct"))
	            		return 0; // OK
	            	else 
	            		return 1; // Propietary
	            }
	            else {
	                return 0; // OK
	            }
	        } else {
	            return 0; //OK
      }

    }
}
