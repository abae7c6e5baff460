package esac.archive.hsa.ifsd.model.actions;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Stand-in for the archive framework class of this name, which is not available: the remote calls that the archive's own data distribution server adds.
 */
public interface IDataDistributionHsa extends IDataDistributionIfsd {

	File doGetFitsPreviewFile(String observationOid) throws RemoteServiceException, RemoteException;

	ResultBean doGetStandAloneProductsIDs(RetrievalElement retrievalElement, UserTO userTO)
			throws RemoteServiceException, RemoteException;

	String doOnDemandReprocessingAsynchronousDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;

	RetrievalResultbean doUPDPDataDownload(RetrievalBean retrievalBean, UserTO user) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;

	String getHasAccessForObservation(RetrievalElement obs, UserTO aUser) throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException;
}
