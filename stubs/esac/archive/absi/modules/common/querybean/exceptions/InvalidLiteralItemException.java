package esac.archive.absi.modules.common.querybean.exceptions;

/**
 * Stand-in for the archive framework class of this name, which is not available: a literal that does not fit its type.
 */
public class InvalidLiteralItemException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLiteralItemException(String message) {
		super(message);
	}
}
