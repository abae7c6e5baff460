/*
 * main builds a TestRMI from fixed host, port, result level and retrieval type strings, and
 * discards any exception.
 */
package esac.archive.hsa.dl.hdd.test;

public class TestRMI {

	public TestRMI (String host, String port, String resultLevel, String retrievalType ) {
				
	}
	
	public static void main(String[] args) {
		
		try {
			String port = "2001";
			String host = "devhost.example";
			String retrievalType = "DIRECT";
			String resultLevel = "";
			new TestRMI (host, port, resultLevel, retrievalType );
		} catch (Exception e) {	}		
	}
}
