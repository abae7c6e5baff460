package esac.archive.hsa.common.model.transferobjects.controls;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the archive framework class of this name, which is not available: one entry of the on-demand reprocessing log.
 */
public class OnDemandResultTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestId;
	private String instrument;
	private String statusValues;
	private String profile;
	private Date startTime;
	private Date endTime;
	private Long observationId;
	private String username;
	private String ftpPath;
	private String email;
	private String message;

	public OnDemandResultTO() {
	}

	public OnDemandResultTO(String requestId, String instrument, String statusValues, String profile,
			Date startTime, Long observationId, String username, String ftpPath, String email, String message) {
		this.requestId = requestId;
		this.instrument = instrument;
		this.statusValues = statusValues;
		this.profile = profile;
		this.startTime = startTime;
		this.observationId = observationId;
		this.username = username;
		this.ftpPath = ftpPath;
		this.email = email;
		this.message = message;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getInstrument() {
		return instrument;
	}

	public String getStatusValues() {
		return statusValues;
	}

	public void setStatusValues(String statusValues) {
		this.statusValues = statusValues;
	}

	public String getProfile() {
		return profile;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Long getObservationId() {
		return observationId;
	}

	public String getUsername() {
		return username;
	}

	public String getFtpPath() {
		return ftpPath;
	}

	public void setFtpPath(String ftpPath) {
		this.ftpPath = ftpPath;
	}

	public String getEmail() {
		return email;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
