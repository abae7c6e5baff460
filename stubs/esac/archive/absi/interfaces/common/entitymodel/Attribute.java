package esac.archive.absi.interfaces.common.entitymodel;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: a column of the archive's entity model.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String tableName;
	private final String columnName;

	public Attribute(String tableName, String columnName) {
		this.tableName = tableName;
		this.columnName = columnName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	/** "TABLE.COLUMN", the key of the attribute in a result row. */
	public String toString() {
		return tableName + "." + columnName;
	}
}
