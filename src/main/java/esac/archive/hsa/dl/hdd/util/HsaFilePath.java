package esac.archive.hsa.dl.hdd.util;

import esac.archive.absi.modules.dl.dd.util.FilePath;

/**
 * Ordered by position in the XML, not by path, when both sides are HsaFilePath.
 */
public class HsaFilePath extends FilePath implements Comparable {
	/**
	 * Stays -1 only if no position is given. Such paths sort before any real position of zero or
	 * more.
	 */
	private int orderInXML = -1;
	
	/**
	 * @param orderInXML
	 * @param path
	 * @param type
	 */
	public HsaFilePath(int orderInXML, String path, int type) {
		super(path, type);
		this.orderInXML = orderInXML;
	}
	
	public int getOrderInXML(){
		return orderInXML;
	}
	
	/**
	 * Compares two HsaFilePath objects by their order in the XML.
	 * Any other object is compared by the FilePath comparison.
	 * Return value follows the definition from Comparable
	 * */
	public int compareTo(Object otherObj){
		if(!(otherObj instanceof HsaFilePath)){
			return super.compareTo(otherObj);
		}
		
		Integer thisInteger = new Integer(this.getOrderInXML());
		HsaFilePath otherHsaFilePath = (HsaFilePath)otherObj;
		Integer otherInteger = new Integer(otherHsaFilePath.getOrderInXML());
		
		// Integer comparison avoids the overflow that subtracting extreme positions could cause.
		return thisInteger.compareTo(otherInteger);
	}

}
