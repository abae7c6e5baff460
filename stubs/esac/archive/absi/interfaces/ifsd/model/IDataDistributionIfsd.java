/*
 * Every method declared here also throws RemoteException, as an interface extending Remote needs
 * for RMI calls.
 */
package esac.archive.absi.interfaces.ifsd.model;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the archive framework class of this name, which is not available: the remote calls of a data distribution server.
 */
public interface IDataDistributionIfsd extends Remote {

	String doAsynchronousDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;

	Integer doDeleteRetrieval(RetrievalResultbean retrievalResultbean) throws RemoteServiceException, RemoteException;

	RetrievalResultbean doDirectDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;

	RetrievalResultbean doQueryPostcards(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;

	float doQuerySize(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;
}
