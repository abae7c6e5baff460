package esac.archive.hsa.dl.hdd;

import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa;
import esac.archive.hsa.qm.QueryManagerServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * Starts, once for all tests of a run, the query manager stand-in over every data file in
 * src/test/resources/data and the data distribution server, as their main methods do, and hands
 * out the server as a caller finds it in the registry. The repository and the FTP area are
 * folders under target/, named relative to the project root as the data files name them.
 */
public class ServerFixture {

	public static final String REPOSITORY = "target/test-repository";
	public static final String FTPROOT = "target/test-ftp";

	private static IDataDistributionHsa server;

	static {
		delete(Paths.get(REPOSITORY));
		delete(Paths.get(FTPROOT));
	}

	public static synchronized IDataDistributionHsa server() throws Exception {
		if (server == null) {
			EnvironmentDefs.DDHOST = "localhost";
			EnvironmentDefs.RMIPORT = freePort();
			EnvironmentDefs.QUERYMANAGER_HOST = "localhost";
			EnvironmentDefs.QUERYMANAGER_PORT = freePort();
			EnvironmentDefs.REPOTOPLEVEL = REPOSITORY;
			EnvironmentDefs.FTPROOT = FTPROOT;
			String[] dataFiles = new File("src/test/resources/data").list();
			Arrays.sort(dataFiles);
			for (int i = 0; i < dataFiles.length; i++) {
				dataFiles[i] = "src/test/resources/data/" + dataFiles[i];
			}
			QueryManagerServer.main(dataFiles);
			HSADataDistributionServer.main(new String[0]);
			server = (IDataDistributionHsa) LocateRegistry.getRegistry(EnvironmentDefs.DDHOST,
				Integer.parseInt(EnvironmentDefs.RMIPORT)).lookup(EnvironmentDefs.DD_SERVER_NAME);
		}
		return server;
	}

	/** Writes a file of the repository, at the given path below it. */
	public static File repositoryFile(String path, byte[] content) throws IOException {
		Path file = Paths.get(REPOSITORY, path);
		Files.createDirectories(file.getParent());
		return Files.write(file, content).toFile();
	}

	/** The file an FTP URL of the server names: FTPROOT/pub/... or FTPROOT/<user>/... */
	public static File deliveredFile(URL url) {
		return new File(FTPROOT + (url.getUserInfo() == null ? "" : "/" + url.getUserInfo()) + url.getPath());
	}

	/** The entries of a delivered .tar.gz package, in order, with their content. */
	public static Map<String, byte[]> packageEntries(URL url) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(
				new FileInputStream(deliveredFile(url))))) {
			for (TarArchiveEntry entry; (entry = tar.getNextTarEntry()) != null;) {
				entries.put(entry.getName(), tar.readAllBytes());
			}
		}
		return entries;
	}

	private static String freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	private static void delete(Path folder) {
		if (Files.exists(folder)) {
			try (Stream<Path> paths = Files.walk(folder)) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
