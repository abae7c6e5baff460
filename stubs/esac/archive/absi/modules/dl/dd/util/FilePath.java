package esac.archive.absi.modules.dl.dd.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the archive framework class of this name, which is not available: a file to deliver, with its place in the package.
 */
public class FilePath implements Comparable, Serializable {

	private static final long serialVersionUID = 1L;

	/** Type of a path that names a file in the repository. */
	public static final int FILELOCATION = 0;

	private final String path;
	private final int type;
	private final Map<String, String> properties = new HashMap<String, String>();

	public FilePath(String path, int type) {
		this.path = path;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	/** A property read when packing, such as "distribution_path", the folder inside the package. */
	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public int compareTo(Object other) {
		return path.compareTo(((FilePath) other).path);
	}

	public boolean equals(Object other) {
		return other instanceof FilePath && path.equals(((FilePath) other).path) && type == ((FilePath) other).type
			&& properties.equals(((FilePath) other).properties);
	}

	public int hashCode() {
		return Objects.hash(path, type, properties);
	}

	public String toString() {
		return path + " " + properties;
	}
}
