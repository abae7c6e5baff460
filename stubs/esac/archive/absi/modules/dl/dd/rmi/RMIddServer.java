package esac.archive.absi.modules.dl.dd.rmi;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.dbase.QueryBeanFactory;
import esac.archive.absi.modules.dl.dd.interfaces.ProjectClassesFactory;
import esac.archive.absi.modules.dl.dd.util.ExportUtils;
import esac.archive.absi.modules.dl.dd.util.FilePath;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stand-in for the archive framework class of this name, which is not available: the generic part
 * of a data distribution server. It reads the settings, keeps the query manager instance, and
 * answers the generic remote calls through the project's plug-in classes
 * (EnvironmentDefs.getProjectClassesFactory): the proprietary check and the files of each element.
 */
public abstract class RMIddServer implements IDataDistributionIfsd {

	static Logger logger = Logger.getLogger(RMIddServer.class);

	private QueryManagerInstance queryManagerInstance;

	public RMIddServer() throws RemoteException {
		initializeQueryManagerInstance();
	}

	public abstract void initializeQueryManagerInstance();

	public void setQueryManagerInstance(QueryManagerInstance queryManagerInstance) {
		this.queryManagerInstance = queryManagerInstance;
		QueryBeanFactory.setRMIWrapper(queryManagerInstance);
	}

	/** Sets each EnvironmentDefs setting from the environment variable of the same name, where set. */
	public static void readEnvironment(String[] args) {
		for (Field field : EnvironmentDefs.class.getFields()) {
			String value = System.getenv(field.getName());
			if (value != null && field.getType() == String.class) {
				try {
					field.set(null, value);
				} catch (IllegalAccessException e) {
					logger.error(e);
				}
			}
		}
	}

	/** The server's remote references name DDHOST. */
	public static void securityAndPorts() {
		System.setProperty("java.rmi.server.hostname", EnvironmentDefs.DDHOST);
	}

	/**
	 * The files of the bean's elements. isProp[0] becomes true where one of them is proprietary;
	 * an element that the user may not have is an AuthorizationException.
	 */
	private HashSet getFilePaths(RetrievalBean retrievalBean, UserTO user, boolean[] isProp) throws Exception {
		ProjectClassesFactory factory = EnvironmentDefs.getProjectClassesFactory();
		HashSet filePaths = new HashSet();
		for (Object element : retrievalBean.getRetrievalElementSet()) {
			int proprietary = factory.getProprietaryInterface().getProprietary((RetrievalElement) element, user);
			if (proprietary == 2) {
				throw new AuthorizationException("User " + user.getUserName() + " may not retrieve " + element);
			}
			isProp[0] |= proprietary == 1;
			filePaths.addAll(factory.getFilterSpecifier().getPaths((RetrievalElement) element, user));
		}
		return filePaths;
	}

	private static double megabytes(HashSet filePaths) {
		double bytes = 0;
		for (Object filePath : filePaths) {
			bytes += new File(((FilePath) filePath).getPath()).length();
		}
		return bytes / (1024 * 1024);
	}

	/** Packs the request's files under the file identifier user name + request id, logging it. */
	private URL deliver(RetrievalBean retrievalBean, UserTO user, String origin) throws Exception {
		String clientHost = null;
		try {
			clientHost = RemoteServer.getClientHost();
		} catch (ServerNotActiveException e) {
			logger.debug("Not called remotely");
		}
		queryManagerInstance.insertLog(user.getUserName(), retrievalBean.getReqID(), clientHost, clientHost,
			new Date(), "W", origin);
		boolean[] isProp = {false};
		HashSet filePaths = new HashSet();
		URL url = null;
		try {
			filePaths = getFilePaths(retrievalBean, user, isProp);
			String fileIdentifier = user.getUserName() + retrievalBean.getReqID();
			url = ExportUtils.createMultipleFilesRetrievalURLFromHash(filePaths, user.getUserName(), fileIdentifier,
				fileIdentifier, "TARGZ", isProp[0]);
			if (url == null) {
				throw new RemoteServiceException("The package of request " + fileIdentifier + " could not be written");
			}
			return url;
		} finally {
			queryManagerInstance.updateLog(retrievalBean.getReqID(), new Date(), origin,
				url == null ? 0 : megabytes(filePaths), url == null ? "E" : "F", isProp[0] ? "1" : "0");
		}
	}

	public RetrievalResultbean doDirectDownload(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException {
		RetrievalResultbean result = new RetrievalResultbean(retrievalBean.getReqID());
		result.setUserName(user.getUserName());
		try {
			List<URL> urls = new ArrayList<URL>();
			urls.add(deliver(retrievalBean, user, "DIRECT"));
			result.setDataLocationsArray(urls);
			result.setErrorCode(RetrievalResultbean.PROCESS_OK);
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			logger.error("Direct download failed", e);
			result.setErrorCode(RetrievalResultbean.PROBLEMS_IN_PROCESS);
			result.setErrorMessage(e.toString());
		}
		return result;
	}

	public String doAsynchronousDownload(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException {
		try {
			return deliver(retrievalBean, user, "ASYNCHRONOUS").toString();
		} catch (AuthorizationException | RemoteServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteServiceException("Asynchronous download failed: " + e, e);
		}
	}

	/** The size in megabytes of the files the download would deliver. */
	public float doQuerySize(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException {
		try {
			return (float) megabytes(getFilePaths(retrievalBean, user, new boolean[1]));
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw new RemoteServiceException("Size query failed: " + e, e);
		}
	}

	/** One URL for each file of each POSTCARD element. */
	public RetrievalResultbean doQueryPostcards(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException {
		ProjectClassesFactory factory = EnvironmentDefs.getProjectClassesFactory();
		RetrievalResultbean result = new RetrievalResultbean(retrievalBean.getReqID());
		result.setUserName(user.getUserName());
		String fileIdentifier = user.getUserName() + retrievalBean.getReqID();
		List<URL> urls = new ArrayList<URL>();
		try {
			for (Object element : retrievalBean.getRetrievalElementSet()) {
				RetrievalElement retrievalElement = (RetrievalElement) element;
				if (!"POSTCARD".equalsIgnoreCase((String) retrievalElement.getValue("RetrievalType"))) {
					continue;
				}
				boolean isProp = factory.getProprietaryInterface().getProprietary(retrievalElement, user) == 1;
				for (Object filePath : factory.getFilterSpecifier().getPaths(retrievalElement, user)) {
					HashSet oneFile = new HashSet();
					oneFile.add(filePath);
					URL url = ExportUtils.createOneFileRetrievalURLFromHash(oneFile, user.getUserName(), fileIdentifier,
						isProp);
					if (url == null) {
						throw new RemoteServiceException("Cannot deliver the postcard " + filePath);
					}
					urls.add(url);
				}
			}
			result.setDataLocationsArray(urls);
			result.setErrorCode(RetrievalResultbean.PROCESS_OK);
		} catch (Exception e) {
			logger.error("Postcard query failed", e);
			result.setErrorCode(RetrievalResultbean.PROBLEMS_IN_PROCESS);
			result.setErrorMessage(e.toString());
		}
		return result;
	}
}
