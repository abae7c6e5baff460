package esac.archive.hsa.qm;

import esac.archive.absi.interfaces.common.transferobjects.controls.DataRetrievalLogTO;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.rmi.RMIddServer;
import esac.archive.hsa.common.model.transferobjects.controls.OnDemandResultTO;
import esac.archive.hsa.ifsd.model.actions.IQueryManagerHsa;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Stand-in for the archive's query manager server, which is not available: an RMI server that
 * answers the data distribution server's queries from an in-memory H2 database (the schema
 * querymanager-schema.sql plus the SQL data files named on the command line) and keeps its
 * download and on-demand logs there.
 */
public class QueryManagerServer implements IQueryManagerHsa {

	static Logger logger = Logger.getLogger(QueryManagerServer.class);

	/** Kept so that the exported server is not collected. */
	private static QueryManagerServer server;

	/** Links between tables: two tables and the column they share. */
	private static final String[][] LINKS = {
		{"PRODUCT", "OBSERVATION_PRODUCT", "PRODUCT_OID"},
		{"OBSERVATION_PRODUCT", "OBSERVATION", "OBSERVATION_OID"},
		{"OBSERVATION", "ARCHIVED_OBSERVATION", "OBSERVATION_OID"},
		{"OBSERVATION", "INSTRUMENT", "INSTRUMENT_OID"},
		{"OBSERVATION", "OBSERVING_MODE", "OBSERVING_MODE_OID"},
		{"UPDP_REQUEST", "UPDP_FILES", "UPDP_REQUEST_OID"},
		{"UPDP_REQUEST", "UPDP_REQUEST_CATALOG", "UPDP_REQUEST_OID"},
		{"UPDP_FILES", "UPDP_FILES_OBSERVATION", "UPDP_FILES_OID"},
		{"UPDP_FILES", "UPDP_FILE_TYPE", "UPDP_FILE_TYPE_OID"}};

	private static final Pattern HAS_ACCESS = Pattern.compile("(\\w+)\\.HAS_ACCESS\\(\\?\\)");
	private static final Pattern QUALIFIER = Pattern.compile("\\b([A-Z][A-Z0-9_]*)\\.(?=[A-Z_])");
	private static final Pattern FROM = Pattern.compile("\\bFROM\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	private final Connection connection;

	QueryManagerServer(Connection connection) {
		this.connection = connection;
	}

	public static void main(String[] args) throws Exception {
		RMIddServer.readEnvironment(args);
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:querymanager;DB_CLOSE_DELAY=-1");
		runScript(connection, "classpath:/querymanager-schema.sql");
		for (String file : args) {
			runScript(connection, file);
		}
		server = new QueryManagerServer(connection);
		UnicastRemoteObject.exportObject(server, 0);
		LocateRegistry.createRegistry(Integer.parseInt(EnvironmentDefs.QUERYMANAGER_PORT))
			.bind(EnvironmentDefs.QUERYMANAGER_SERVICE_NAME, server);
		logger.info("Query manager bound as " + EnvironmentDefs.QUERYMANAGER_SERVICE_NAME + " at port "
			+ EnvironmentDefs.QUERYMANAGER_PORT + ", data: " + String.join(" ", args));
	}

	private static void runScript(Connection connection, String file) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement("RUNSCRIPT FROM ?")) {
			statement.setString(1, file);
			statement.execute();
		}
	}

	public void doTestRmiConnection() {
	}

	public synchronized ResultBean doExecuteQuery(QueryBean queryBean, UserTO user) throws RemoteException {
		List<Object> params = new ArrayList<Object>();
		String sql = queryBean.toSql(params);
		// T.HAS_ACCESS(?) is true where the row's OWNER is null or the user that its parameter names.
		Matcher access = HAS_ACCESS.matcher(sql);
		StringBuffer rewritten = new StringBuffer();
		while (access.find()) {
			String table = access.group(1);
			access.appendReplacement(rewritten, Matcher.quoteReplacement("(" + table + ".OWNER IS NULL OR " + table
				+ ".OWNER = ?) AS \"" + table + ".HAS_ACCESS\""));
		}
		sql = joinNamedTables(access.appendTail(rewritten).toString());
		logger.debug("Query " + sql + " " + params);
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			ResultSet rows = statement.executeQuery();
			ResultSetMetaData meta = rows.getMetaData();
			ResultBean result = new ResultBean();
			while (rows.next()) {
				ResultBeanItem item = new ResultBeanItem();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// A column is keyed "TABLE.COLUMN"; an expression by its label, up to any "(".
					String key = meta.getTableName(i).isEmpty() ? meta.getColumnLabel(i).replaceFirst("\\(.*", "")
						: meta.getTableName(i) + "." + meta.getColumnName(i);
					item.getAttributes().put(key, rows.getObject(i));
				}
				result.addItem(item);
			}
			return result;
		} catch (SQLException e) {
			throw new RemoteException("Query failed: " + sql, e);
		}
	}

	/** The query with its FROM table joined to every table the text names outside quotes. */
	private static String joinNamedTables(String sql) throws RemoteException {
		Matcher quoted = Pattern.compile("'(?:[^']|'')*'").matcher(sql);
		StringBuffer blanked = new StringBuffer();
		while (quoted.find()) {
			quoted.appendReplacement(blanked, " ".repeat(quoted.group().length()));
		}
		String unquoted = quoted.appendTail(blanked).toString();
		Matcher from = FROM.matcher(unquoted);
		if (!from.find()) {
			throw new RemoteException("No FROM in " + sql);
		}
		Set<String> joined = new LinkedHashSet<String>(Collections.singleton(from.group(1).toUpperCase()));
		StringBuilder tables = new StringBuilder(from.group(1));
		Matcher qualifier = QUALIFIER.matcher(unquoted);
		while (qualifier.find()) {
			String table = qualifier.group(1);
			if (!joined.contains(table)) {
				join(joined, table, tables);
			}
		}
		return sql.substring(0, from.start(1)) + tables + sql.substring(from.end(1));
	}

	/** Joins the table, and the tables in between, to the nearest of the joined ones. */
	private static void join(Set<String> joined, String table, StringBuilder tables) throws RemoteException {
		Map<String, String[]> previous = new HashMap<String, String[]>();
		Deque<String> queue = new ArrayDeque<String>(joined);
		while (!queue.isEmpty() && !previous.containsKey(table)) {
			String current = queue.poll();
			for (String[] link : LINKS) {
				String next = link[0].equals(current) ? link[1] : link[1].equals(current) ? link[0] : null;
				if (next != null && !joined.contains(next) && !previous.containsKey(next)) {
					previous.put(next, new String[] {current, link[2]});
					queue.add(next);
				}
			}
		}
		if (!previous.containsKey(table)) {
			throw new RemoteException("No link from " + joined + " to " + table);
		}
		List<String> path = new ArrayList<String>();
		for (String step = table; !joined.contains(step); step = previous.get(step)[0]) {
			path.add(0, step);
		}
		for (String step : path) {
			String[] link = previous.get(step);
			tables.append(" JOIN ").append(step).append(" ON ").append(link[0]).append('.').append(link[1])
				.append(" = ").append(step).append('.').append(link[1]);
			joined.add(step);
		}
	}

	private synchronized void update(String sql, Object... values) throws RemoteException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new RemoteException("Log write failed: " + sql, e);
		}
	}

	public void doInsertDataRetrievalLog(DataRetrievalLogTO log) throws RemoteException {
		Map<String, Object> attributes = log.getAttributes();
		update("INSERT INTO DATA_RETRIEVAL_LOG (" + String.join(", ", attributes.keySet()) + ") VALUES ("
			+ String.join(", ", Collections.nCopies(attributes.size(), "?")) + ")", attributes.values().toArray());
	}

	public void doUpdateDataRetrievalLog(DataRetrievalLogTO log) throws RemoteException {
		Map<String, Object> attributes = new LinkedHashMap<String, Object>(log.getAttributes());
		Object reqId = attributes.remove("REQ_ID");
		List<Object> values = new ArrayList<Object>(attributes.values());
		values.add(reqId);
		update("UPDATE DATA_RETRIEVAL_LOG SET " + String.join(" = ?, ", attributes.keySet()) + " = ? WHERE REQ_ID = ?",
			values.toArray());
	}

	public void doInsertOnDemandLog(OnDemandResultTO to) throws RemoteException {
		update("INSERT INTO ON_DEMAND_LOG (REQUEST_ID, INSTRUMENT, STATUS_VALUES, PROFILE, START_TIME, END_TIME, "
			+ "OBSERVATION_ID, USERNAME, FTP_PATH, EMAIL, MESSAGE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			to.getRequestId(), to.getInstrument(), to.getStatusValues(), to.getProfile(), to.getStartTime(),
			to.getEndTime(), to.getObservationId(), to.getUsername(), to.getFtpPath(), to.getEmail(), to.getMessage());
	}

	public synchronized OnDemandResultTO doGetOnDemandLog(OnDemandResultTO to) throws RemoteException {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT * FROM ON_DEMAND_LOG WHERE REQUEST_ID = ?")) {
			statement.setString(1, to.getRequestId());
			ResultSet row = statement.executeQuery();
			if (!row.next()) {
				return null;
			}
			OnDemandResultTO stored = new OnDemandResultTO(row.getString("REQUEST_ID"), row.getString("INSTRUMENT"),
				row.getString("STATUS_VALUES"), row.getString("PROFILE"), row.getTimestamp("START_TIME"),
				(Long) row.getObject("OBSERVATION_ID"), row.getString("USERNAME"), row.getString("FTP_PATH"),
				row.getString("EMAIL"), row.getString("MESSAGE"));
			stored.setEndTime(row.getTimestamp("END_TIME"));
			return stored;
		} catch (SQLException e) {
			throw new RemoteException("Reading the on-demand log failed", e);
		}
	}

	public void doUpdateOnDemandLog(OnDemandResultTO to) throws RemoteException {
		update("UPDATE ON_DEMAND_LOG SET STATUS_VALUES = ?, FTP_PATH = ?, MESSAGE = ?, END_TIME = ? WHERE REQUEST_ID = ?",
			to.getStatusValues(), to.getFtpPath(), to.getMessage(), to.getEndTime(), to.getRequestId());
	}
}
