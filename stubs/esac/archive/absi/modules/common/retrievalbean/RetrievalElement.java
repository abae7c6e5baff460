package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Stand-in for the archive framework class of this name, which is not available: one item of a download request, as key/value pairs.
 */
public class RetrievalElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Hashtable values;

	public RetrievalElement(Hashtable values) {
		this.values = values;
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public String toString() {
		return values.toString();
	}
}
