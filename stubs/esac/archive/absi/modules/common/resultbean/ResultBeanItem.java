package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the archive framework class of this name, which is not available: one row of a query result.
 */
public class ResultBeanItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "TABLE.COLUMN" to value. */
	private final Map attributes = new LinkedHashMap();

	public Map getAttributes() {
		return attributes;
	}

	public void setAttribute(Attribute attribute, Object value) {
		attributes.put(attribute.toString(), value);
	}

	public String toString() {
		return attributes.toString();
	}
}
