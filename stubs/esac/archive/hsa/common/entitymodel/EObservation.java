package esac.archive.hsa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: the OBSERVATION table of the archive.
 */
public class EObservation implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final EObservation INSTANCE = new EObservation();

	public final Attribute OBSERVATION_OID = new Attribute("OBSERVATION", "OBSERVATION_OID");
	public final Attribute OBSERVATION_ID = new Attribute("OBSERVATION", "OBSERVATION_ID");
	public final Attribute IS_ACTIVE_VERSION = new Attribute("OBSERVATION", "IS_ACTIVE_VERSION");

	public static EObservation getInstance() {
		return INSTANCE;
	}
}
