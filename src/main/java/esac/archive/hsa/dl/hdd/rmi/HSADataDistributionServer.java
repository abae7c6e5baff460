/*
 * Runs the HSA data-distribution service as an RMI server and exposes its download, query and
 * access operations to remote clients. main reads the environment and sets up security and ports.
 * It then makes GMT0 the default time zone, installs the project classes factory, exports and
 * binds one server instance in a new registry, and starts the on-demand background thread. Four
 * remote methods only log the caller's user name and delegate to the inherited RMIddServer
 * implementation. The others call HSA-specific helpers, or return null in the FITS preview case.
 * The static HSA_QUERY_MANAGER_WRAPPER is installed as the query manager and passed to the UPDP,
 * standalone-product and on-demand helpers, so those paths share one wrapper object.
 */
package esac.archive.hsa.dl.hdd.rmi;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.dbase.QueryBeanFactory;
import esac.archive.absi.modules.dl.dd.exceptions.RuntimeDataDistributionNestedException;
import esac.archive.absi.modules.dl.dd.rmi.FixedPortRMISocketFactory;
import esac.archive.absi.modules.dl.dd.rmi.RMIddServer;
import esac.archive.absi.modules.dl.dd.util.ExportUtils;
import esac.archive.hsa.common.entitymodel.EObservation;
import esac.archive.hsa.common.entitymodel.EObservationProduct;
import esac.archive.hsa.common.entitymodel.EObservingMode;
import esac.archive.hsa.common.entitymodel.EProduct;
import esac.archive.hsa.dl.hdd.factory.DDQueryBeanFactory;
import esac.archive.hsa.dl.hdd.factory.HSAProjectClassesFactory;
import esac.archive.hsa.dl.hdd.ondemand.OnDemandThread;
import esac.archive.hsa.dl.hdd.updp.UPDPManager;
import esac.archive.hsa.dl.hdd.util.HSAProprietary;
import esac.archive.hsa.dl.hdd.util.StandAloneBrowseProductItem;
import esac.archive.hsa.dl.hdd.util.SystemUtils;
import esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Stub inter-VM wrapper class (RMI server).
 */
public class HSADataDistributionServer extends RMIddServer implements IDataDistributionHsa {

	private static final long serialVersionUID = -4578679804645848458L;

	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);

	/**
	 * One wrapper object for the whole JVM. initializeQueryManagerInstance installs it,
	 * doGetStandAloneProductsIDs sets it on QueryBeanFactory, and it is handed to the UPDP,
	 * standalone-product and on-demand helpers.
	 */
	public static final HsaQueryManagerWrapper HSA_QUERY_MANAGER_WRAPPER = new HsaQueryManagerWrapper();

	/**
	 * Only builds the instance; main calls bindRMI afterwards to export it and put its stub in the
	 * registry.
	 */
	public HSADataDistributionServer() throws RemoteException {
	}

	/**
	 * Installs the shared static wrapper rather than a per-instance one, so every server object
	 * created in this JVM uses the same query manager.
	 */
	public void initializeQueryManagerInstance() {
		setQueryManagerInstance(HSA_QUERY_MANAGER_WRAPPER);
	}

	/**
	 * Step order matters. readEnvironment must run before bindRMI reads RMIPORT and
	 * DD_SERVER_NAME, and the project classes factory must be set before requests arrive.
	 * readEnvironment and securityAndPorts are static helpers inherited from RMIddServer, since
	 * they are called unqualified and not declared here.
	 */
	public static void main(final String [] args) {

		// --------------------------------------------------------------------------------------
		// Read env variables.
		// --------------------------------------------------------------------------------------
		readEnvironment(args);

		// --------------------------------------------------------------------------------------
		// Security and ports.
		// --------------------------------------------------------------------------------------
		securityAndPorts();

		// --------------------------------------------------------------------------------------
		// Set the "GMT0" time default to the system
		// --------------------------------------------------------------------------------------
		TimeZone tzGMT = TimeZone.getTimeZone("GMT0");
		// Sets the default for the whole JVM, so every later date operation without an explicit
		// zone uses GMT0 whatever the host's local zone is.
		TimeZone.setDefault(tzGMT);

		// --------------------------------------------------------------------------------------
		// Initializes the PROJECT classes factory
		// --------------------------------------------------------------------------------------
		EnvironmentDefs.setProjectClassesFactory(new HSAProjectClassesFactory());

		// --------------------------------------------------------------------------------------
		// create the single object and bind it to RMI
		// --------------------------------------------------------------------------------------
		try {
			// A failure in construction or binding is only logged. Startup continues, so the
			// on-demand thread below starts even when no server is bound.
			HSADataDistributionServer RMIServerInstance = new HSADataDistributionServer();
			RMIServerInstance.bindRMI();
			logger.info("RMIddServer created and bound in the registry in: " + EnvironmentDefs.DDHOST + "//"
				+ EnvironmentDefs.RMIPORT);
		} catch (Exception e) {
			logger.error(e.toString());
		}

		try {
			//create and start the onDemand thread
			OnDemandThread onDemandThread = new OnDemandThread();
			// The thread is named "onDemand" and inherits the non-daemon status of the thread that
			// creates it, so it can keep the JVM running after main returns.
			new Thread(onDemandThread, "onDemand").start();

			logger.info("On Demand Thread started.. ");

		} catch (Exception e) {
			logger.error(e);
		}

		// Logging of RMI messages
		UnicastRemoteObject.setLog(System.out);

	}


	/**
	 * Exports this server and binds it in a newly created RMI registry.
	 *
	 * @throws Exception
	 */
	public void bindRMI() throws Exception {

		logger.info("bindRMI");
		// Server sockets come from FixedPortRMISocketFactory. Client sockets use whatever
		// RMISocketFactory is installed as the global default, which is null when none has been
		// set.
		FixedPortRMISocketFactory sfServer = new FixedPortRMISocketFactory();
		RMISocketFactory sfClient = RMISocketFactory.getSocketFactory();

		// Port 0 asks for an anonymous port, leaving the real choice to the server socket factory.
		// The returned stub, not this object, is what gets bound.
		IDataDistributionHsa stub = (IDataDistributionHsa) UnicastRemoteObject.exportObject(this, 0, sfClient,
			sfServer);

		// Parses the configured port text. A non-numeric value throws NumberFormatException, which
		// main catches and logs.
		int rmiPortInt = new Integer(EnvironmentDefs.RMIPORT);
		String serverName = EnvironmentDefs.DD_SERVER_NAME;

		logger.info("RMI port        = " + rmiPortInt);
		logger.info("RMI server name = " + serverName);

		// Creates a registry inside this JVM. This throws if a registry is already exported on
		// that port, so bindRMI can succeed only once per port per JVM. getRegistry then returns a
		// reference to that same port.
		LocateRegistry.createRegistry(rmiPortInt);
		Registry registry = LocateRegistry.getRegistry(rmiPortInt);

		// rebind replaces any earlier binding under the same name instead of failing on a
		// duplicate.
		registry.rebind(serverName, stub);

	}



	/**
	 * @throws RemoteException
	 * @throws QuotaExceededException
	 *
	 */
	@Override
	public RetrievalResultbean doQueryPostcards(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException {
		// The user name is taken only for the log lines. A null user is tolerated here and passed
		// unchanged to the superclass.
		String userName = null;
		if(user!=null){
			userName = user.getUserName();
		}
		logger.debug("Into HSADataDistributionServer.doQueryPostcards("+retrievalBean+","+userName+")");
		RetrievalResultbean r = super.doQueryPostcards(retrievalBean, user);
		logger.debug("End HSADataDistributionServer.doQueryPostcards("+retrievalBean+","+userName+")");
		return r;
	}



	/**
	 * Returns the access type of the user for the observation.
	 */
	public String getHasAccessForObservation(RetrievalElement obs, UserTO aUser) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException{
		// Value returned when getProprietaryObservation throws: the exception is logged and not
		// propagated, so the caller receives "2". If the check succeeds but logging fails
		// afterwards, for example on a null aUser, the value already computed is still returned.
		int access = 2;

		 		try{
		 			logger.debug("Into RMIddServer.getHasAccessForObservation");
		 			access = (new HSAProprietary()).getProprietaryObservation(obs, aUser);
		 			logger.debug("Access type for user "+aUser.getUserName()+":"+ access);
		 		} catch(Exception ex){
		 			logger.error(ex);
		 		}
				return Integer.toString(access);
		 	}

	/**
	 * @throws RemoteServiceException
	 * @throws QuotaExceededException
	 *
	 */
	@Override
	public RetrievalResultbean doDirectDownload(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException {
		String userName = null;
		if(user!=null){
			userName = user.getUserName();
		}
		logger.debug("Into HSADataDistributionServer.doDirectDownload("+retrievalBean+","+userName+")");
		// The download itself is done by RMIddServer; this override only adds debug logging around
		// it.
		RetrievalResultbean r = super.doDirectDownload(retrievalBean, user);
		logger.debug("Into HSADataDistributionServer.doDirectDownload("+retrievalBean+","+userName+")");
		return r ;
	}


	/**
	 * Downloads UPDP data through the UPDP manager.
	 *
	 * @throws RemoteServiceException
	 */
	public RetrievalResultbean doUPDPDataDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException{
		String userName = null;
		if(user!=null){
			userName = user.getUserName();
		}
		UPDPManager updpManager = new UPDPManager();
		RetrievalResultbean rrb = null;
		// Any exception from the manager, checked or runtime, becomes a RemoteServiceException
		// whose message carries the cause's message. A null userName is passed through as is.
		try {
			rrb = updpManager.doUPDPDataDownload(retrievalBean, userName, HSA_QUERY_MANAGER_WRAPPER);
		} catch (Exception e) {
			throw new RemoteServiceException("Cannot obtain the UPDP data: " + e.getMessage(), e);
		}
		return rrb;

	}

	@Override
	public String doAsynchronousDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException,
			QuotaExceededException, AuthorizationException, RemoteException {
		String userName = null;
		if(user!=null){
			userName = user.getUserName();
		}
		logger.debug("Into HSADataDistributionServer.doAsynchronousDownload("+retrievalBean+","+userName+")");
		String urlResult = super.doAsynchronousDownload(retrievalBean, user);
		logger.debug("Into HSADataDistributionServer.doAsynchronousDownload("+retrievalBean+","+userName+")");
		return urlResult;
	}

	@Override
	public float doQuerySize(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException,
			QuotaExceededException, AuthorizationException, RemoteException {
		String userName = null;
		if(user!=null){
			userName = user.getUserName();
		}
		logger.debug("Into HSADataDistributionServer.doQuerySize("+retrievalBean+","+userName+")");
		// The size comes entirely from the superclass and is returned unchanged.
		float size = super.doQuerySize(retrievalBean, user);
		logger.debug("Into HSADataDistributionServer.doQuerySize("+retrievalBean+","+userName+")");
		return size;
	}

	/**
	 * FITS preview files are not provided by this server.
	 */
	public File doGetFitsPreviewFile(String observationOid) throws RemoteServiceException, RemoteException {

		// Remote callers receive a null File rather than an exception.
		return null;

	}

	/**
	 * @throws RuntimeArchiveNestedException
	 *
	 */
	public Integer doDeleteRetrieval(RetrievalResultbean retrievalResultbean) throws RemoteException,
			RemoteServiceException {

		logger.debug("Into HSADD RMIddServer. Trying doDeleteRetrieval");
		// Only an initial value. Every exception path below throws, so on a normal return the
		// result is whatever deleteRequest returned.
		Integer resultDeletion = RetrievalResultbean.PROBLEMS_IN_PROCESS;

		// Execute deletion of the request defined by the "retrievalResultbean"
		try {
			resultDeletion = ExportUtils.deleteRequest(retrievalResultbean);
		} catch (Exception e) {

			// Pass "RemoteServiceException" to the parent process
			if (e instanceof RuntimeDataDistributionNestedException) {
				Exception nestedEx = ((RuntimeDataDistributionNestedException) e).getNestedException();
				logger.error("Exception while executing doDeleteRetrieval", nestedEx);
				if (nestedEx instanceof RemoteServiceException) {
					throw (RemoteServiceException) nestedEx;
				} else {
					logger.error("Unexpected Exception while executing doDeleteRetrieval", nestedEx);
					throw new RuntimeArchiveNestedException("Unexpected exception", nestedEx);
				}
			} else {
				logger.error("Unexpected Exception while executing doDeleteRetrieval", e);
				throw new RuntimeArchiveNestedException("Unexpected exception", e);
			}

		}

		return resultDeletion;

	}


	public ResultBean doGetStandAloneProductsIDs(RetrievalElement retrievalElement, UserTO userTO) throws RemoteServiceException, RemoteException {

		// Runs before the argument check, so the factory gets the shared wrapper even when this
		// call then fails with IllegalArgumentException.
		QueryBeanFactory.setRMIWrapper(HSA_QUERY_MANAGER_WRAPPER);

		// Check passed arguments
		if (retrievalElement == null) {
			throw new IllegalArgumentException("Cannot obtain Standalone Browse Product: no parameters specified.");
		}

		// Read before the lookup so the same oid can be copied into every result item and also
		// quoted in the error message.
		int observationOid =  (Integer) retrievalElement.getValue("OBSERVATION.OBSERVATION_OID");

		List<StandAloneBrowseProductItem> items = null;
		try {
			// A lookup failure becomes a RemoteServiceException naming both identifiers. For an
			// observation with oid 42, the message reads "... for observation <id> (oid: 42):
			// <cause>".
			items = DDQueryBeanFactory.getStandAloneIDsVector(retrievalElement, userTO, HSA_QUERY_MANAGER_WRAPPER);
		} catch (Exception e) {
			String obsData = (String) retrievalElement.getValue("OBSERVATION.OBSERVATION_ID");
			throw new RemoteServiceException("Cannot obtain Standalone Browse Products for observation " + obsData + " (oid: " + observationOid + "): " + e.getMessage() , e);
		}

		ResultBean resultBean = new ResultBean();
		// A null list gives an empty ResultBean rather than null.
		if (items != null) {
			for (StandAloneBrowseProductItem item : items) {
				ResultBeanItem resultBeanItem = new ResultBeanItem();
				// Each item becomes one ResultBeanItem keyed by entity-model column constants, and
				// every item repeats the same observation oid.
				resultBeanItem.setAttribute( EObservation.getInstance().OBSERVATION_OID, observationOid);
				resultBeanItem.setAttribute(EProduct.getInstance().PRODUCT_OID, item.getOid());
				resultBeanItem.setAttribute(EProduct.getInstance().HCSS_URN, item.getUrn());
				resultBeanItem.setAttribute(EObservationProduct.getInstance().DISTRIBUTION_PATH, item.getDistributionPath());
				resultBeanItem.setAttribute(EObservingMode.getInstance().SEARCH_KEY, item.getObsModeKey());
				resultBeanItem.setAttribute(EProduct.getInstance().HCSS_FILE_NAME, item.getFileNameWithTimeStamp());
				resultBean.addItem(resultBeanItem);
			}
		}

		return resultBean;
	}

	/**
	 * On-demand reprocessing: writes the reprocessing request file.
	 */
	public String doOnDemandReprocessingAsynchronousDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException,
			QuotaExceededException, AuthorizationException, RemoteException {

		String userName = null;
		if(user!=null){
			userName = user.getUserName();
		}
		logger.debug("Into HSADataDistributionServer.doOnDemandReprocessingAsynchronousDownload("+retrievalBean+","+userName+")");
		// The string from the XML-writing helper goes straight back to the client, and anything it
		// throws propagates unchanged.
		String ondemandFlag = SystemUtils.writeOnDemandReprocessingXMLFile(retrievalBean, user, HSA_QUERY_MANAGER_WRAPPER);
		logger.debug("Into HSADataDistributionServer.doOnDemandReprocessingAsynchronousDownload("+retrievalBean+","+userName+")");
		return ondemandFlag;
	}

}
