package esac.archive.hsa.dl.components.utils.parser;

/**
 * Stand-in for the archive's request-file parser, which is not available: a request file that is
 * well-formed XML but not of the request format.
 */
public class WrongFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongFormatException(String message) {
		super(message);
	}
}
