/*
 * Holds one on-demand request result as OnDemandFileParser reads it from a result XML file, for
 * OnDemandThread.processFile to use. Setters and getters copy values without checks. Every string
 * field starts empty, reqID starts as "0" and isProp as true, so a field the file never sets keeps
 * that default.
 */
package esac.archive.hsa.dl.hdd.ondemand;

public class OnDemandFile {
	private String reqID = "0";
	private String userName = "";
	private boolean isProp = true;
	private String email = "";
	private String originalFile = "";
	private String ftpFilePath = "";
	private String state = "";
	private String message = "";
	
	public OnDemandFile() {}
	
	public void setReqID(String reqID) {
		this.reqID = reqID;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setIsProp(boolean isProp) {
		this.isProp = isProp;
	}
	
	public void setOriginalFile(String originalFile) {
		this.originalFile = originalFile;
	}
	
	public void setFtpFilePath(String ftpFilePath) {
		this.ftpFilePath = ftpFilePath;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getReqID() {
		return reqID;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public boolean getIsProp() {
		return isProp;
	}
	
	public String getOriginalFile() {
		return originalFile;
	}

	public String getFtpFilePath() {
		return ftpFilePath;
	}
	
	public String getState() {
		return state;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Writes one name=value line per field, each ending in a newline; isProp is not included.
	 */
	public String toString() {
		
		String returnString = "";
		
		returnString += "reqID=" + reqID + "\n";
		returnString += "userName=" + userName + "\n";
		returnString += "email=" + email + "\n";
		returnString += "originalFile=" + originalFile + "\n";
		returnString += "ftpFilePath=" + ftpFilePath + "\n";
		returnString += "state=" + state + "\n";
		returnString += "message=" + message + "\n";
		
		return returnString;
	}
}
