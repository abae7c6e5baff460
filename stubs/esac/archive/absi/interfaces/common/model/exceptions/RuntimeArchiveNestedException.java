package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Stand-in for the archive framework class of this name, which is not available: an unchecked wrapper of an unexpected failure.
 */
public class RuntimeArchiveNestedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuntimeArchiveNestedException(String message, Exception nested) {
		super(message, nested);
	}
}
