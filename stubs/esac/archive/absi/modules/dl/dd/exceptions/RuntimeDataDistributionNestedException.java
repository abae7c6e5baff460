package esac.archive.absi.modules.dl.dd.exceptions;

/**
 * Stand-in for the archive framework class of this name, which is not available: an unchecked wrapper that carries the failure of a data distribution step.
 */
public class RuntimeDataDistributionNestedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Exception nestedException;

	public RuntimeDataDistributionNestedException(String message, Exception nestedException) {
		super(message, nestedException);
		this.nestedException = nestedException;
	}

	public Exception getNestedException() {
		return nestedException;
	}
}
