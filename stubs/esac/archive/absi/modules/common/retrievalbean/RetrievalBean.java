package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Stand-in for the archive framework class of this name, which is not available: one download request: the user, the medium and the elements asked for.
 */
public class RetrievalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String dataMedium;
	private HashSet retrievalElementSet;
	private int reqID;

	public RetrievalBean(String userName, String dataMedium, HashSet retrievalElementSet) {
		this.userName = userName;
		this.dataMedium = dataMedium;
		this.retrievalElementSet = retrievalElementSet;
	}

	public HashSet getRetrievalElementSet() {
		return retrievalElementSet;
	}

	public int getReqID() {
		return reqID;
	}

	public void setReqID(int reqID) {
		this.reqID = reqID;
	}

	public String getUserName() {
		return userName;
	}

	public void setDataMedium(String dataMedium) {
		this.dataMedium = dataMedium;
	}

	public String toString() {
		return "RetrievalBean[reqID=" + reqID + ", user=" + userName + ", medium=" + dataMedium + ", elements="
			+ retrievalElementSet + "]";
	}
}
