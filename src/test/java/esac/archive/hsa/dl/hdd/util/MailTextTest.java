/*
 * Checks the text of the success, on-demand and failure mails built by SystemUtils, and that
 * replaceReqID fills the header template found in the EMAILCONF folder. The last test points
 * EMAILCONF at a temporary folder and restores the static value afterwards.
 */
package esac.archive.hsa.dl.hdd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The mail texts built from the templates shipped in conf/email.
 */
public class MailTextTest {

	@Test
	public void successMailsPointProprietaryDataAtTheUsersAreaAndPublicDataAtPub() {
		String proprietary = SystemUtils.buildSuccessMessage("jdoe42", true, "JDoe");
		// The greeting upper-cases the user name while the FTP login lower-cases it; proprietary
		// data sits in the request folder, public data under pub/ without a trailing slash.
		assertTrue(proprietary.startsWith("Dear JDOE,"));
		assertTrue(proprietary.contains("ftp://jdoe@" + EnvironmentDefs.DDHOST + "/jdoe42/\n"));
		assertTrue(SystemUtils.buildSuccessMessage("jdoe42", false, "jdoe").contains(
			"ftp://" + EnvironmentDefs.DDHOST + "/pub/jdoe42\n"));

		String onDemand = SystemUtils.buildOnDemandSuccessMessage("jdoe42", "result.fits", true, "jdoe");
		// Proprietary on-demand mails ask for the user's own login; public ones give the anonymous
		// login.
		assertTrue(onDemand.contains("<your user name>\n<your password>\nprompt\ncd jdoe42\n"));
		assertTrue(onDemand.contains("ftp://jdoe@" + EnvironmentDefs.DDHOST + "/jdoe42/result.fits\n"));
		assertTrue(SystemUtils.buildOnDemandSuccessMessage("jdoe42", "result.fits", false, "jdoe").contains(
			"anonymous\nnopassword\n"));
	}

	@Test
	public void failureMailsNameTheRequestTheUserAndTheError() {
		// The failure mail upper-cases the name as the success mail does, while the on-demand one
		// keeps the name as given and fills every placeholder.
		assertTrue(SystemUtils.buildFailedMessage("jdoe42", "jdoe", "ignored").startsWith(
			"Dear JDOE\n\n Your retrieval request jdoe42 has failed. "));
		String onDemand = SystemUtils.buildOnDemandFailedMessage("jdoe42", "jdoe", "disk full");
		assertTrue(onDemand.contains("Dear jdoe,") && onDemand.contains("disk full"));
		assertTrue(!onDemand.contains("<userName>") && !onDemand.contains("<errorMessage>"));
	}

	@Test
	public void replaceReqIdFillsTheHeaderTemplate() throws Exception {
		String emailConf = EnvironmentDefs.EMAILCONF;
		Path folder = Files.createTempDirectory("email");
		Files.write(folder.resolve("email_header_template.txt"), "Request @REQID@ of @USERNAME@\n".getBytes());
		// The value is set with a trailing slash, and email_header.txt is then read from the same
		// folder as the template.
		EnvironmentDefs.EMAILCONF = folder + "/";
		try {
			SystemUtils.replaceReqID(new TestReplaceEmail().getPopulatedRetrievalBean());
			assertEquals("Request testuser111111 of testuser\n",
				new String(Files.readAllBytes(folder.resolve("email_header.txt"))));
		} finally {
			EnvironmentDefs.EMAILCONF = emailConf;
		}
	}
}
