package esac.archive.hsa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

import java.io.Serializable;

/**
 * Stand-in for the archive framework class of this name, which is not available: the archive's tables, among them those of user-provided data.
 */
public class EHSAModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final EHSAModel INSTANCE = new EHSAModel();

	public final EObservation OBSERVATION = EObservation.getInstance();
	public final UpdpRequest UPDP_REQUEST = new UpdpRequest();
	public final UpdpFiles UPDP_FILES = new UpdpFiles();
	public final UpdpFilesObservation UPDP_FILES_OBSERVATION = new UpdpFilesObservation();
	public final UpdpFileType UPDP_FILE_TYPE = new UpdpFileType();
	public final UpdpRequestCatalog UPDP_REQUEST_CATALOG = new UpdpRequestCatalog();

	public static EHSAModel getInstance() {
		return INSTANCE;
	}

	public static class UpdpRequest implements Serializable {

		private static final long serialVersionUID = 1L;

		public final Attribute UPDP_REQUEST_OID = new Attribute("UPDP_REQUEST", "UPDP_REQUEST_OID");
		public final Attribute UPDP_REQUEST_XML_FILE = new Attribute("UPDP_REQUEST", "UPDP_REQUEST_XML_FILE");
		public final Attribute KEYWORD = new Attribute("UPDP_REQUEST", "KEYWORD");
		public final Attribute DOC_LOCATION = new Attribute("UPDP_REQUEST", "DOC_LOCATION");
		public final Attribute IS_ACTIVE_VERSION = new Attribute("UPDP_REQUEST", "IS_ACTIVE_VERSION");
	}

	public static class UpdpFiles implements Serializable {

		private static final long serialVersionUID = 1L;

		public final Attribute FILENAME = new Attribute("UPDP_FILES", "FILENAME");
	}

	public static class UpdpFilesObservation implements Serializable {

		private static final long serialVersionUID = 1L;

		public final Attribute OBSERVATION_ID = new Attribute("UPDP_FILES_OBSERVATION", "OBSERVATION_ID");
		public final Attribute INSTRUMENT_NAME = new Attribute("UPDP_FILES_OBSERVATION", "INSTRUMENT_NAME");
	}

	public static class UpdpFileType implements Serializable {

		private static final long serialVersionUID = 1L;

		public final Attribute UPDP_FILE_TYPE_NAME = new Attribute("UPDP_FILE_TYPE", "UPDP_FILE_TYPE_NAME");
	}

	public static class UpdpRequestCatalog implements Serializable {

		private static final long serialVersionUID = 1L;

		public final Attribute UPDP_REQUEST_CATALOG_FILENAME = new Attribute("UPDP_REQUEST_CATALOG", "UPDP_REQUEST_CATALOG_FILENAME");
		public final Attribute VIZIER_CODE = new Attribute("UPDP_REQUEST_CATALOG", "VIZIER_CODE");
	}
}
