package esac.archive.absi.modules.dl.dd.interfaces;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

/**
 * Stand-in for the archive framework class of this name, which is not available: the project's proprietary check of a request element.
 */
public interface ProprietaryInterface {

	/** 0: public, 1: proprietary and the user may have it, 2: the user may not have it. */
	int getProprietary(RetrievalElement retrievalElement, UserTO userTO) throws AuthorizationException, Exception;
}
