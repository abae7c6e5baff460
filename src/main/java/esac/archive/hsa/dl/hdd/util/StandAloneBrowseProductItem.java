/*
 * Describes one browse product by its location path and URN. The constructor derives a base path,
 * extension, file name with and without timestamp, numeric timestamp, URN number and class name.
 * The comparison methods use only these derived values. isNewer compares URN numbers when both
 * items share a class, and timestamps when they do not. For example, "/a/img_1234.png" with URN
 * "p:q:7" gives base "/a/img", extension ".png", "img.png", timestamp 1234, number 7 and class
 * "p:q".
 */
package esac.archive.hsa.dl.hdd.util;

public class StandAloneBrowseProductItem {
	
	private String urn;
	
	private String locationPath;
	
	/**
	 * Location path up to the last '_', i.e. without timestamp and extension. Null if there is no '_'.
	 */
	private String baseLocationPath;
	
	/**
	 * Extension after the last '_'. Null if there is no '_' or no extension after it.
	 */
	private String extension;
	
	private String fileNameWithTimeStamp;
	
	private String fileNameWithoutTimeStamp;

	/**
	 *  Set to -1 if missing, -2 if urn is weird format or -3 if format for a number is weird.
	 */
	private int urnNumber;
	
	private String distributionPath;
	
	/**
	 * Set to -1 if missing
	 */
	private long timeStamp;
	
	private String className;
	
	private int oid;
	
	private String obsModeKey;
	
	/**
	 * findFileName and getClassName do not check for null, so a null locationPath or urn makes
	 * construction fail. The extension and timestamped file name must be set before the
	 * untimestamped name, because that name is built from both.
	 */
	public StandAloneBrowseProductItem(String locationPath, String urn, String distributionPath , int oid, String obsModeKey) {
		this.locationPath = locationPath;
		this.urn = urn;
		baseLocationPath = findBasePath(locationPath);
		extension = findExtension(locationPath);
		urnNumber = findUrnNumber(urn);
		fileNameWithTimeStamp = findFileName(locationPath);
		fileNameWithoutTimeStamp = getFileNameWithoutTimeStamp(fileNameWithTimeStamp,extension);
		this.distributionPath = distributionPath;
		timeStamp = getTimeStampFromFile(fileNameWithTimeStamp);
		className = getClassName(urn);
		this.oid = oid;
		this.obsModeKey = obsModeKey;
	}

	/**
	 * Parses the digits between the last '_' and the next '.', so "img_12.tar.gz" gives 12. A
	 * missing '_' or '.', or non-numeric text, gives -1.
	 */
	private long getTimeStampFromFile(
			String fileNameWithTimeStamp) {
		int p = fileNameWithTimeStamp.lastIndexOf('_');
		if(p<0){
			return -1;
		}
		int e = fileNameWithTimeStamp.indexOf('.',p);
		if(e<0){
			return -1;
		}
		String base = fileNameWithTimeStamp.substring(p+1,e);
		try{
			return Long.parseLong(base);
		}catch(NumberFormatException nfe){
			return -1;
		}
	}

	/**
	 * Keeps everything before the last ':', for example "p:q:7" gives "p:q"; with no ':' it
	 * returns null.
	 */
	private String getClassName(String urn) {
		int p = urn.lastIndexOf(':');
		if(p<0){
			return null;
		}
		return urn.substring(0,p);
	}

	public String getFileNameWithoutTimeStamp(){
		return fileNameWithoutTimeStamp;
	}
	
	private String findFileName(String locationPath) {
		int p = locationPath.lastIndexOf('/');
		if(p<0){
			return locationPath;
		}
		return locationPath.substring(p+1);
	}

	/**
	 * Drops the file name's timestamp and appends the extension found in the whole path, so
	 * "img_1234.png" becomes "img.png".
	 */
	private String getFileNameWithoutTimeStamp(String fileNameWithTimestamp,
			String extension) {
		int p = fileNameWithTimestamp.lastIndexOf('_');
		if(p<0){
			return fileNameWithTimestamp;
		}
		String base = fileNameWithTimestamp.substring(0,p);
		return base + (extension == null ? "" : extension);
	}

	/**
	 * Which comparison runs depends on the argument's fields: with no '_' whole paths are
	 * compared, with no extension only base paths, otherwise both base and extension.
	 */
	public boolean isSameFileWithoutTimestamp(StandAloneBrowseProductItem item){
		if(item.baseLocationPath==null){
			return item.locationPath.equals(locationPath);
		}
		if(item.extension==null){
			return item.baseLocationPath.equals(baseLocationPath);
		}
		return item.baseLocationPath.equals(baseLocationPath) && item.extension.equals(extension);
	}
	
	public boolean isSameFileNameWithoutTimeStamp(StandAloneBrowseProductItem item){
		return item.getFileNameWithoutTimeStamp().equals(fileNameWithoutTimeStamp);
	}
	
	private String findBasePath(String locationPath) {
		if(locationPath==null){
			return null;
		}
		int p = locationPath.lastIndexOf('_');
		if(p<0){
			return null;
		}
		return locationPath.substring(0, p);
	}

	/**
	 * The extension runs from the first '.' after the last '_', so "img_1.fits.gz" gives
	 * ".fits.gz".
	 */
	private String findExtension(String locationPath) {
		if(locationPath==null){
			return null;
		}
		int p = locationPath.lastIndexOf('_');
		if(p<0){
			return null;
		}
		int k = locationPath.indexOf('.', p);
		if(k<0){
			return null;
		}
		return locationPath.substring(k);
	}

	private int findUrnNumber(String urn) {
		if(urn==null){
			return -1;
		}
		int p = urn.lastIndexOf(':');
		if(p<0){
			return -2;
		}
		try{
			String s = urn.substring(p+1);
			return Integer.parseInt(s);
		}catch(NumberFormatException nfe){
			return -3;
		}
	}

	public String getUrn() {
		return urn;
	}

	public String getLocationPath() {
		return locationPath;
	}

	public boolean isSameUrn(StandAloneBrowseProductItem item){
		return item.urn.equals(urn);
	}

	/**
	 * Equal URN numbers or timestamps give false. The negative error codes rank below any parsed
	 * number, so an item with a readable number beats one without.
	 */
	public boolean isNewer(StandAloneBrowseProductItem item){
		if(isSameClass(item)){
			if(isUrnGreater(item)){
				return true;
			}
		}else{
			if(isTimeStampGreater(item)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Two items that both have no class name count as the same class.
	 */
	public boolean isSameClass(StandAloneBrowseProductItem item){
		if(className==null){
			return item.className==null;
		}
		return className.equals(item.className);
	}
	
	public boolean isTimeStampGreater(StandAloneBrowseProductItem item){
		return timeStamp > item.timeStamp;
	}

	public boolean isUrnGreater(StandAloneBrowseProductItem item){
		// True when this one's URN number is higher than the argument's.
		return urnNumber > item.urnNumber;
	}

	public String getDistributionPath() {
		return distributionPath;
	}

	public int getOid() {
		return oid;
	}

	public String getObsModeKey() {
		return obsModeKey;
	}

	public String getFileNameWithTimeStamp() {
		return fileNameWithTimeStamp;
	}

	public String toString(){
		return "oid: " + oid + ", urn: '" + urn + "'" +
						", location: '" + locationPath + "'" +
						", distPath: '" + distributionPath + "'"; 
	}
}
