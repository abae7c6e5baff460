package esac.archive.hsa.dl.hdd.rmi;

import esac.archive.absi.interfaces.common.transferobjects.controls.DataRetrievalLogTO;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.dl.dd.rmi.QueryManagerInstance;
import esac.archive.hsa.common.model.transferobjects.controls.OnDemandResultTO;
import esac.archive.hsa.ifsd.model.actions.IQueryManagerHsa;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Routes archive queries and download-log writes to the remote query manager. executeQuery
 * rethrows remote failures, but the other insert and update methods only log them, so a failed log
 * write never stops the caller. insertOnDemand rethrows them too: its row registers the request.
 */
public class HsaQueryManagerWrapper extends QueryManagerInstance {

	
    static Logger logger = Logger.getLogger(HsaQueryManagerWrapper.class);
    /**
     * Shared by every wrapper instance, so all of them reuse the same cached remote reference held
     * inside RMIddClient.
     */
    public static RMIddClient rmiDDClient = null;
    
    static {
    	// Created once, when the class loads, before any instance exists.
    	rmiDDClient = new RMIddClient();
    }
    
	/**
	 * Constructor
	 */
	public HsaQueryManagerWrapper() {
		
	}
    
    /**
     * Gets the rmiDDClient.getQueryManagerService()
     * @return
     * @throws Exception
     */
    public IQueryManagerHsa getQueryManagerService () throws Exception {
    	// Each call goes through RMIddClient, which tests the connection and looks the server up
    	// again if the test fails. A stale reference is therefore replaced before use.
    	return rmiDDClient.getQueryManagerService();
    } 
    
    
    /**
     * Returns the remote result unchanged and may return null, so callers must check for it.
     * Lookup and query exceptions are logged and rethrown as they are.
     */
    public ResultBean executeQuery(QueryBean queryBean, UserTO user) throws Exception {
		
	// EXECUTE THE QUERY
		
	ResultBean resultBean = null;
	try {
	    resultBean = getQueryManagerService().doExecuteQuery(queryBean, user);
	    if (resultBean != null) {
		    logger.debug("ResultBean: "+resultBean.toString());
	    } 
	    else {
		    logger.info("Null ResultBean");
	    }
	} catch (Exception e) {
	    logger.info("Problems executing query throw QueryManager",e);
	    throw e;
	}
	
	if (resultBean == null ) {
		logger.info("Null ResultBean from QueryManager");	
	}
	return resultBean;
	
}
    
    
    
    /**
     * Inserts a download log of HSA into the rmiDDClient.getQueryManagerService()
     * @param userName
     * @param reqid
     * @param ip
     * @param dnsName
     * @param startTime
     * @param status
     * @param origin
     * @throws Exception
     */
    public void insertLog(String userName, Integer reqid, String ip, String dnsName, Date startTime, String status, String origin) throws Exception {
    
    	logger.debug("In HSA RMI Wrapper (insertLogThroughQM), origin: "+origin);

    	DataRetrievalLogTO log = new DataRetrievalLogTO(userName, reqid, startTime, status, origin);
    
    	log.setInternetSite(ip);
    	logger.debug("ip: "+ip);
    
    	log.setDnsName(dnsName);
    	logger.debug("dnsName: "+dnsName);

    	// Only logged, not rethrown, even though the method declares Exception.
    	try {
    		 getQueryManagerService().doInsertDataRetrievalLog(log);
    	} catch (Exception e) {
    		logger.error("Problems inserting Data Retrieval log throw QueryManager",e);
    	}
    }
    
    
    

    /**
     * Inserts a download on DEMAND of HSA into the rmiDDClient.getQueryManagerService()
     * @param reqid
     * @param instrument
     * @param status
     * @param profile
     * @param startTime
     * @param observation_id
     * @param username
     * @param ftp_file_path
     * @param email
     * @throws Exception
     */
    public void insertOnDemand(String reqid, String instrument, String status, String profile, Date startTime, Long observation_id, String username, String ftp_file_path, String email) throws Exception {
    
    	logger.debug("In HSA RMI Wrapper (insertOnDemandThroughQM)");

    	 // The last constructor argument is always an empty string here.
    	 OnDemandResultTO onDemandResultTO = new OnDemandResultTO(reqid, instrument, status, profile, startTime,
    			 observation_id, username, ftp_file_path, email,"");
		
		try {
			getQueryManagerService().doInsertOnDemandLog(onDemandResultTO);
		} catch (Exception e) {
			logger.error("Problems inserting Ondemand log throw QueryManager",e);
			throw e;
		}
    }
    
    /**
     * Updates download log into Query Manager
     * @param reqid
     * @param endTime
     * @param media
     * @param size
     * @param status
     * @throws Exception
     */
    public void updateLogThroughQM(Integer reqid, Date endTime, String media, Double size, String status) throws Exception {
    	
    	logger.debug("In HSA RMI Wrapper (updateLogThroughQM)");

    	// This constructor carries only the end-of-download fields. The record is identified by
    	// reqid.
    	DataRetrievalLogTO log = new DataRetrievalLogTO(reqid, endTime, media, size, status);
		logger.debug("Log attributes: "+log.getAttributes());

    	try {
    		getQueryManagerService().doUpdateDataRetrievalLog(log);
    	} catch (Exception e) {
    		logger.error("Problems updating Data Retrieval log throw QueryManager",e);
    	}
    }
    
    
    
    
    /**
     * Same as updateLogThroughQM, but also sends proprietaryStatus. Errors are likewise only
     * logged.
     */
    public void updateLog(Integer reqid, Date endTime, String media, Double size, String status, String proprietaryStatus) throws Exception {
    	
    	logger.debug("In HSA RMI Wrapper (updateLogThroughQM with proprietaryStatus)");

    	DataRetrievalLogTO log = new DataRetrievalLogTO(reqid, endTime, media, size, status, proprietaryStatus);
		logger.debug("Log attributes: "+log.getAttributes());

    	try {
    		getQueryManagerService().doUpdateDataRetrievalLog(log);
    	} catch (Exception e) {
    		logger.error("Problems updating Data Retrieval log throw QueryManager",e);
    	}
    }
    
}
