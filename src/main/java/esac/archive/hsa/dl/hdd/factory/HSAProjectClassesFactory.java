/*
 * Supplies the HSA versions of the filter specifier and proprietary interface to the shared data
 * distribution layer by overriding both ProjectClassesFactory methods; each call returns a new
 * instance.
 */
package esac.archive.hsa.dl.hdd.factory;

import esac.archive.absi.modules.dl.dd.interfaces.FilterSpecifierInterface;
import esac.archive.absi.modules.dl.dd.interfaces.ProjectClassesFactory;
import esac.archive.absi.modules.dl.dd.interfaces.ProprietaryInterface;
import esac.archive.hsa.dl.hdd.util.FilterSpecifier;
import esac.archive.hsa.dl.hdd.util.HSAProprietary;

/**
 * Factory class to create specific HSA
 * project classes.
 * 
 */
public class HSAProjectClassesFactory extends ProjectClassesFactory {
	public FilterSpecifierInterface getFilterSpecifier() {
		return new FilterSpecifier();
	}

	public ProprietaryInterface getProprietaryInterface() {
		return new HSAProprietary();
	}
}
