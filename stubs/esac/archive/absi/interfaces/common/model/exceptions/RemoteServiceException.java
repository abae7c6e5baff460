package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Stand-in for the archive framework class of this name, which is not available: a checked failure of a remote service.
 */
public class RemoteServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteServiceException(String message) {
		super(message);
	}

	public RemoteServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
