package esac.archive.absi.modules.dl.dd.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the archive framework class of this name, which is not available: file operations
 * of the data distribution server.
 */
public class SystemUtils {

	/** Moves a file, replacing one already at the target. */
	public static void mv(String from, String to) throws Exception {
		Files.move(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}
}
