package esac.archive.hsa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: the PRODUCT table of the archive.
 */
public class EProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final EProduct INSTANCE = new EProduct();

	public final Attribute PRODUCT_OID = new Attribute("PRODUCT", "PRODUCT_OID");
	public final Attribute HCSS_URN = new Attribute("PRODUCT", "HCSS_URN");
	public final Attribute HCSS_FILE_NAME = new Attribute("PRODUCT", "HCSS_FILE_NAME");

	public static EProduct getInstance() {
		return INSTANCE;
	}
}
