package esac.archive.absi.modules.common.querybean;

import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: a column compared with a literal.
 */
public class Comparison extends Condition {

	private static final long serialVersionUID = 1L;

	public enum Type {
		EQ("=");

		private final String operator;

		Type(String operator) {
			this.operator = operator;
		}
	}

	private final Type type;
	private final AttributeItem attributeItem;
	private final LiteralItem literalItem;

	public Comparison(Type type, AttributeItem attributeItem, LiteralItem literalItem) {
		this.type = type;
		this.attributeItem = attributeItem;
		this.literalItem = literalItem;
	}

	public String toSql(List<Object> params) {
		return attributeItem.toSql() + " " + type.operator + " " + literalItem.toSql(params);
	}
}
