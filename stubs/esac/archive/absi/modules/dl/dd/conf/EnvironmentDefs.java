package esac.archive.absi.modules.dl.dd.conf;

import esac.archive.absi.modules.dl.dd.interfaces.ProjectClassesFactory;

/**
 * Stand-in for the archive framework class of this name, which is not available: the settings of
 * the data distribution server. Each public static String is read by RMIddServer.readEnvironment
 * from the environment variable of the same name, where that is set; the defaults suit a run on
 * this machine.
 */
public class EnvironmentDefs {

	/** Host of the data distribution server, in its registry and in the ftp:// URLs it hands out. */
	public static String DDHOST = "localhost";
	/** Port of the RMI registry that the server creates. */
	public static String RMIPORT = "1099";
	/** Port the exported server listens on; 0: any free port. */
	public static String DDPORT = "0";
	/** Name of the server in the registry. */
	public static String DD_SERVER_NAME = "HSADataDistributionServer";
	public static String QUERYMANAGER_HOST = "localhost";
	public static String QUERYMANAGER_PORT = "1098";
	public static String QUERYMANAGER_SERVICE_NAME = "QueryManager";
	/** The data repository. */
	public static String REPOTOPLEVEL = "/tmp/hsa/repository";
	/** The folder the packages are written to, served by FTP. */
	public static String FTPROOT = "/tmp/hsa/ftp";
	/** The folder of the email templates, ending in "/". */
	public static String EMAILCONF = "conf/email/";

	private static ProjectClassesFactory projectClassesFactory;

	public static ProjectClassesFactory getProjectClassesFactory() {
		return projectClassesFactory;
	}

	public static void setProjectClassesFactory(ProjectClassesFactory factory) {
		projectClassesFactory = factory;
	}
}
