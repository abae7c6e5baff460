package esac.archive.hsa.ifsd.model.actions;

import esac.archive.absi.interfaces.common.transferobjects.controls.DataRetrievalLogTO;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.hsa.common.model.transferobjects.controls.OnDemandResultTO;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the archive framework class of this name, which is not available: the remote calls of the archive's query manager.
 */
public interface IQueryManagerHsa extends Remote {

	void doTestRmiConnection() throws RemoteException;

	ResultBean doExecuteQuery(QueryBean queryBean, UserTO user) throws RemoteException;

	void doInsertDataRetrievalLog(DataRetrievalLogTO log) throws RemoteException;

	/** Updates the entry of the log's request id with the values the log carries. */
	void doUpdateDataRetrievalLog(DataRetrievalLogTO log) throws RemoteException;

	void doInsertOnDemandLog(OnDemandResultTO onDemandResultTO) throws RemoteException;

	/** The stored entry of the given request id, or null where there is none. */
	OnDemandResultTO doGetOnDemandLog(OnDemandResultTO onDemandResultTO) throws RemoteException;

	void doUpdateOnDemandLog(OnDemandResultTO onDemandResultTO) throws RemoteException;
}
