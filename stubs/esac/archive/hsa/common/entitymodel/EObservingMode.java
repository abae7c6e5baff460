package esac.archive.hsa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: the OBSERVING_MODE table of the archive.
 */
public class EObservingMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final EObservingMode INSTANCE = new EObservingMode();

	public final Attribute SEARCH_KEY = new Attribute("OBSERVING_MODE", "SEARCH_KEY");

	public static EObservingMode getInstance() {
		return INSTANCE;
	}
}
