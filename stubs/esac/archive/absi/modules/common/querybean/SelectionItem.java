package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: an item of a query's SELECT list.
 */
public abstract class SelectionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The item as it stands in a SELECT list. */
	public abstract String toSql();
}
