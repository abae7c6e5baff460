package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Stand-in for the archive framework class of this name, which is not available: the type of a literal in a query.
 */
public enum LiteralType {
	STRING, INTEGER, BOOLEAN
}
