package esac.archive.absi.interfaces.common.transferobjects.controls;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the archive framework class of this name, which is not available: one entry of the download log, keyed by request id.
 */
public class DataRetrievalLogTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Column name of the download log to value. */
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	/** The start of a download. */
	public DataRetrievalLogTO(String userName, Integer reqid, Date startTime, String status, String origin) {
		attributes.put("REQ_ID", reqid);
		attributes.put("USER_NAME", userName);
		attributes.put("START_TIME", startTime);
		attributes.put("STATUS", status);
		attributes.put("ORIGIN", origin);
	}

	/** The end of a download. */
	public DataRetrievalLogTO(Integer reqid, Date endTime, String media, Double size, String status) {
		attributes.put("REQ_ID", reqid);
		attributes.put("END_TIME", endTime);
		attributes.put("MEDIA", media);
		attributes.put("SIZE", size);
		attributes.put("STATUS", status);
	}

	public DataRetrievalLogTO(Integer reqid, Date endTime, String media, Double size, String status,
			String proprietaryStatus) {
		this(reqid, endTime, media, size, status);
		attributes.put("PROPRIETARY_STATUS", proprietaryStatus);
	}

	public void setInternetSite(String internetSite) {
		attributes.put("INTERNET_SITE", internetSite);
	}

	public void setDnsName(String dnsName) {
		attributes.put("DNS_NAME", dnsName);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
