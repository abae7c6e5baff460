/*
 * Hands out one remote IQueryManagerHsa reference, held in a static field that every RMIddClient
 * shares. Each call first probes that reference. If the probe throws for any reason, a new lookup
 * replaces it. This includes the NullPointerException raised on the first call, while the field is
 * still null.
 */
package esac.archive.hsa.dl.hdd.rmi;

import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.hsa.ifsd.model.actions.IQueryManagerHsa;

import java.rmi.Naming;

import org.apache.log4j.Logger;

public class RMIddClient {

    static Logger logger = Logger.getLogger(RMIddClient.class);
    static IQueryManagerHsa iQueryManagerHsa = null;

    
    public IQueryManagerHsa getQueryManagerService() throws Exception {
    
    	try {
    		//Reuse the current server reference if the connection still works, otherwise look it up again
    		try {
    			iQueryManagerHsa.doTestRmiConnection();
    		} 
    		catch (Exception connectionError) {
    			// The lookup address has the form //host:port/name and is built from the three
    			// EnvironmentDefs settings.
    			String serverTotalName = "//"+ EnvironmentDefs.QUERYMANAGER_HOST+ ":"+ EnvironmentDefs.QUERYMANAGER_PORT+ "/"+ EnvironmentDefs.QUERYMANAGER_SERVICE_NAME;
				logger.debug("RMIddClient class. Looking for: "+serverTotalName);
    			iQueryManagerHsa = (IQueryManagerHsa) Naming.lookup(serverTotalName);
    			logger.debug("QueryManager Server found");
    		}
    
    	} catch (Exception e) {
    		logger.error("Error while looking for QueryManager Server",e);
    		// A lookup failure reaches the caller as a plain Exception that carries only the
    		// original's text.
    		throw new Exception (e.toString());
    	}    	
    	return iQueryManagerHsa;
    }   
}
