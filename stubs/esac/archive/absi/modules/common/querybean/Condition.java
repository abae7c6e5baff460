package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: a search condition of a query.
 */
public abstract class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The condition as SQL text. Where params is given, each value stands as "?" and is added to
	 * it in order; otherwise values stand inline.
	 */
	public abstract String toSql(List<Object> params);

	/** The conditions, each as SQL text, between parentheses and joined by the operator. */
	protected static String join(List<Condition> conditions, String operator, List<Object> params) {
		StringBuilder sql = new StringBuilder("(");
		for (Condition condition : conditions) {
			sql.append(sql.length() > 1 ? operator : "").append(condition.toSql(params));
		}
		return sql.append(")").toString();
	}

	public String toString() {
		return toSql(null);
	}
}
