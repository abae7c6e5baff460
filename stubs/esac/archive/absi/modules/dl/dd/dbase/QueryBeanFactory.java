package esac.archive.absi.modules.dl.dd.dbase;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.dl.dd.rmi.QueryManagerInstance;

import java.util.Map;

/**
 * Stand-in for the archive framework class of this name, which is not available: sends queries
 * written as SQL-like text, with their parameters, to the query manager through the wrapper that
 * the server sets.
 */
public class QueryBeanFactory {

	private static QueryManagerInstance rmiWrapper;

	public static void setRMIWrapper(QueryManagerInstance wrapper) {
		rmiWrapper = wrapper;
	}

	/** Runs the query text, its "?" placeholders standing for params, in order. */
	public static ResultBean executeQuery(UserTO userTO, String query, Object... params) throws Exception {
		return rmiWrapper.executeQuery(new QueryBean(query, params), userTO);
	}

	/** The value of the "TABLE.COLUMN" name in a result row, or null where the row lacks it. */
	public static Object getAttributeValue(Map attributes, String name) {
		return attributes.get(name);
	}
}
