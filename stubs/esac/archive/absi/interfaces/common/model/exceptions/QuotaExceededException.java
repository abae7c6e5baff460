package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Stand-in for the archive framework class of this name, which is not available: the user's download quota is used up.
 */
public class QuotaExceededException extends Exception {

	private static final long serialVersionUID = 1L;

	public QuotaExceededException(String message) {
		super(message);
	}
}
