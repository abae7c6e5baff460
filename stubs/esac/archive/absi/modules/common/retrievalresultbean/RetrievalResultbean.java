/*
 * errorCode starts at PROCESS_OK, and the URL list stays null until it is set.
 */
package esac.archive.absi.modules.common.retrievalresultbean;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

/**
 * Stand-in for the archive framework class of this name, which is not available: the outcome of a download request: its URLs or an error.
 */
public class RetrievalResultbean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int PROCESS_OK = 0;
	public static final int PROBLEMS_IN_PROCESS = 1;

	private int reqID;
	private String userName;
	private List<URL> dataLocationsArray;
	private int errorCode = PROCESS_OK;
	private String errorMessage;

	public RetrievalResultbean(int reqID) {
		this.reqID = reqID;
	}

	public int getReqID() {
		return reqID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<URL> getDataLocationsArray() {
		return dataLocationsArray;
	}

	public void setDataLocationsArray(List<URL> dataLocationsArray) {
		this.dataLocationsArray = dataLocationsArray;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
