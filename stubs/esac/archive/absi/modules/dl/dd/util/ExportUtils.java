package esac.archive.absi.modules.dl.dd.util;

import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.exceptions.RuntimeDataDistributionNestedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.log4j.Logger;

/**
 * Stand-in for the archive framework class of this name, which is not available: writes the
 * packages that users fetch by FTP. A request's files go to FTPROOT/&lt;user&gt;/&lt;fileId&gt;/ for
 * proprietary data, at ftp://&lt;user&gt;@DDHOST/&lt;fileId&gt;/&lt;name&gt;, and to FTPROOT/pub/&lt;fileId&gt;/
 * otherwise, at ftp://DDHOST/pub/&lt;fileId&gt;/&lt;name&gt;.
 */
public class ExportUtils {

	static Logger logger = Logger.getLogger(ExportUtils.class);

	private static File requestFolder(String user, String fileIdentifier, boolean isProp) {
		return new File(EnvironmentDefs.FTPROOT, (isProp ? user : "pub") + File.separator + fileIdentifier);
	}

	private static URL createURL(String user, String fileIdentifier, String name, boolean isProp)
			throws MalformedURLException {
		return new URL(isProp ? "ftp://" + user + "@" + EnvironmentDefs.DDHOST + "/" + fileIdentifier + "/" + name
			: "ftp://" + EnvironmentDefs.DDHOST + "/pub/" + fileIdentifier + "/" + name);
	}

	/** Copies the set's one file; null where it cannot be read or written. */
	public static URL createOneFileRetrievalURLFromHash(HashSet filePaths, String user, String fileIdentifier,
			boolean isProp) {
		File file = new File(((FilePath) filePaths.iterator().next()).getPath());
		try {
			File folder = requestFolder(user, fileIdentifier, isProp);
			Files.createDirectories(folder.toPath());
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return createURL(user, fileIdentifier, file.getName(), isProp);
		} catch (IOException e) {
			logger.error("Cannot deliver " + file, e);
			return null;
		}
	}

	/**
	 * Packs the set's files, in FilePath order, each under its distribution_path, into name.tar.gz
	 * for the format "TARGZ" and into name.tar otherwise; null where a file cannot be read.
	 */
	public static URL createMultipleFilesRetrievalURLFromHash(HashSet filePaths, String user, String fileIdentifier,
			String name, String format, boolean isProp) {
		String fileName = name + ("TARGZ".equals(format) ? ".tar.gz" : ".tar");
		List<FilePath> ordered = new ArrayList<FilePath>(filePaths);
		Collections.sort(ordered);
		File folder = requestFolder(user, fileIdentifier, isProp);
		File tarFile = new File(folder, fileName);
		try {
			Files.createDirectories(folder.toPath());
			try (OutputStream out = "TARGZ".equals(format) ? new GzipCompressorOutputStream(new FileOutputStream(tarFile))
				: new FileOutputStream(tarFile); TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
				tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
				for (FilePath filePath : ordered) {
					File file = new File(filePath.getPath());
					tar.putArchiveEntry(new TarArchiveEntry(file, entryName(filePath, file)));
					Files.copy(file.toPath(), tar);
					tar.closeArchiveEntry();
				}
			}
			return createURL(user, fileIdentifier, fileName, isProp);
		} catch (IOException e) {
			logger.error("Cannot write " + tarFile, e);
			tarFile.delete();
			return null;
		}
	}

	/** The file's name under its distribution path; "." + FILELOCATION is the top of the package. */
	private static String entryName(FilePath filePath, File file) {
		String distributionPath = filePath.getProperty("distribution_path");
		if (distributionPath == null || distributionPath.equals("." + FilePath.FILELOCATION)) {
			distributionPath = "";
		}
		return (distributionPath + "/" + file.getName()).replaceAll("/+", "/").replaceFirst("^/", "");
	}

	/** Removes the folder of a delivered request. */
	public static int deleteRequest(RetrievalResultbean retrievalResultbean) {
		String user = retrievalResultbean.getUserName();
		String fileIdentifier = user + retrievalResultbean.getReqID();
		boolean found = false;
		for (File folder : new File[] {requestFolder(user, fileIdentifier, true),
				requestFolder(user, fileIdentifier, false)}) {
			if (folder.isDirectory()) {
				found = true;
				try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
					paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				} catch (IOException e) {
					throw new RuntimeDataDistributionNestedException("Cannot delete " + folder, e);
				}
			}
		}
		if (!found) {
			throw new RuntimeDataDistributionNestedException("Nothing to delete", new RemoteServiceException(
				"Request " + fileIdentifier + " was never delivered"));
		}
		return RetrievalResultbean.PROCESS_OK;
	}
}
