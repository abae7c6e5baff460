package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Stand-in for the archive framework class of this name, which is not available: the user may not have the data asked for.
 */
public class AuthorizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(String message) {
		super(message);
	}
}
