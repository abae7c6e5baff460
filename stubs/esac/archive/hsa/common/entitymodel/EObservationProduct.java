package esac.archive.hsa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: the OBSERVATION_PRODUCT table of the archive.
 */
public class EObservationProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final EObservationProduct INSTANCE = new EObservationProduct();

	public final Attribute DISTRIBUTION_PATH = new Attribute("OBSERVATION_PRODUCT", "DISTRIBUTION_PATH");

	public static EObservationProduct getInstance() {
		return INSTANCE;
	}
}
