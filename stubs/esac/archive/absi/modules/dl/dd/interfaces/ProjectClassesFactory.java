package esac.archive.absi.modules.dl.dd.interfaces;

/**
 * Stand-in for the archive framework class of this name, which is not available: the factory of a project's plug-in classes.
 */
public abstract class ProjectClassesFactory {

	public abstract FilterSpecifierInterface getFilterSpecifier();

	public abstract ProprietaryInterface getProprietaryInterface();
}
