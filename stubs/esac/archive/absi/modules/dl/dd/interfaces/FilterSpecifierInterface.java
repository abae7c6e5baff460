package esac.archive.absi.modules.dl.dd.interfaces;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

import java.util.HashSet;

/**
 * Stand-in for the archive framework class of this name, which is not available: the project's choice of the files a request element delivers.
 */
public interface FilterSpecifierInterface {

	/** The FilePath entries to deliver for the element. */
	HashSet getPaths(RetrievalElement retrievalElement, UserTO userTO) throws Exception;
}
