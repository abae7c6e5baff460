/*
 * A JUnit test that builds the on-demand success message for a fixed request id, with an empty
 * file name and the proprietary flag set, and sends it through EmailMessage over SMTP. Exceptions
 * are only logged, so the test result does not depend on whether the send works.
 */
package esac.archive.hsa.dl.hdd.ondemand;

import esac.archive.absi.modules.dl.dd.util.EmailMessage;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.util.SystemUtils;

import java.util.Vector;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

public class TestSendEmails extends TestCase {
	
	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);

	public TestSendEmails(String sTestName){
		
		super(sTestName);
	}
		
	public void testSendOnDemandSuccessfullMessage() {
		
		try {
			String totalReqId = 
				"sathsa12345678"; 
			
			Vector toAddress = new Vector();
			toAddress.add("recipient@mail.example");
			Vector ccAddress = new Vector();
			
			String subject = "Your HSA Science Archive Data request " +
			                 totalReqId + " has been succesfully " +
							  "processed";
					
					
			// The empty second argument takes the place of the file name that processFile cuts
			// from the download URL.
			String msgText = 
				SystemUtils.buildOnDemandSuccessMessage(
					totalReqId, "", 
					true, "sathsa");
				
			EmailMessage emailMessage =
				new EmailMessage(
					"smtp.mail.example",
					"helpdesk@mail.example",
					toAddress,
					ccAddress,
					subject,
					msgText);
					

			emailMessage.send();
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
