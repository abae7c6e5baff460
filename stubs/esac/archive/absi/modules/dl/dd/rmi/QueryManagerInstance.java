package esac.archive.absi.modules.dl.dd.rmi;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.Date;

/**
 * Stand-in for the archive framework class of this name, which is not available: the way a data
 * distribution server reaches its query manager, for queries and the download log.
 */
public abstract class QueryManagerInstance {

	public abstract ResultBean executeQuery(QueryBean queryBean, UserTO user) throws Exception;

	public abstract void insertLog(String userName, Integer reqid, String ip, String dnsName, Date startTime,
			String status, String origin) throws Exception;

	public abstract void updateLogThroughQM(Integer reqid, Date endTime, String media, Double size, String status)
			throws Exception;

	public abstract void updateLog(Integer reqid, Date endTime, String media, Double size, String status,
			String proprietaryStatus) throws Exception;
}
