package esac.archive.hsa.dl.hdd.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given text.
 */
public class FilterExtension implements FilenameFilter {

	private final String extension;

	public FilterExtension(String extension) {
		this.extension = extension;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(extension);
	}
}
