package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/**
 * Stand-in for the archive framework class of this name, which is not available: a column in a query.
 */
public class AttributeItem extends SelectionItem {

	private static final long serialVersionUID = 1L;

	private final Attribute attribute;

	public AttributeItem(Attribute attribute) {
		this.attribute = attribute;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public String toSql() {
		return attribute.toString();
	}
}
