package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: a query to the archive, structured or as SQL-like text.
 */
public class QueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SelectionItem> selectionItems;
	private Condition searchFilter;
	private boolean distinct;
	/** A query already written as SQL-like text, in place of the structured form. */
	private String text;
	/** The values of the text's "?" placeholders, in order. */
	private Object[] textParams;

	public QueryBean() {
	}

	public QueryBean(String text, Object... textParams) {
		this.text = text;
		this.textParams = textParams;
	}

	public void setSelectionItems(List<SelectionItem> selectionItems) {
		this.selectionItems = selectionItems;
	}

	public void setSearchFilter(Condition searchFilter) {
		this.searchFilter = searchFilter;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/**
	 * The query as SQL-like text: FROM names the table of the first selection item. Where params
	 * is given, literals stand as "?" and their values are added to it in order.
	 */
	public String toSql(List<Object> params) {
		if (text != null) {
			if (params != null) {
				params.addAll(Arrays.asList(textParams));
			}
			return text;
		}
		StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ");
		for (int i = 0; i < selectionItems.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(selectionItems.get(i).toSql());
		}
		String firstItem = selectionItems.get(0).toSql();
		sql.append(" FROM ").append(firstItem.substring(0, firstItem.indexOf('.')));
		if (searchFilter != null) {
			sql.append(" WHERE ").append(searchFilter.toSql(params));
		}
		return sql.toString();
	}

	public String toString() {
		return toSql(null);
	}
}
