/*
 * Runs on-demand reprocessing against a local SMTP sink: before the shared server starts, the
 * setup creates the /ondemand folders, starts a daemon thread answering SMTP on a free port and
 * points OnDemandThread and mail.smtp.port at it. One test drives the remote reprocessing call and
 * reads back the request file and log entry it leaves. The rest drop a request and result pair
 * into /ondemand/processed, wait until the on-demand thread moves the request into an outcome
 * folder, then check the query manager log, the FTP copy and the mails the sink has queued.
 * Messages from every test go into one queue, and mailWithSubject throws away any it reads that do
 * not match.
 */
package esac.archive.hsa.dl.hdd.ondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.hsa.common.model.transferobjects.controls.OnDemandResultTO;
import esac.archive.hsa.dl.hdd.ServerFixture;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;
import esac.archive.hsa.dl.hdd.rmi.RMIddClient;
import esac.archive.hsa.ifsd.model.actions.IQueryManagerHsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * On-demand reprocessing: the request call, then the result files that the on-demand thread
 * started by the server's main picks up, with the mails it sends to a local SMTP sink.
 */
public class OnDemandTest {

	/**
	 * Filled by the sink thread and drained by mailWithSubject; unbounded, so the sink never
	 * blocks on a full queue.
	 */
	private static final BlockingQueue<String> mails = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void start() throws Exception {
		// The folders sit at the filesystem root, outside target/, so the fixture's cleanup never
		// empties them, and they are created before the server starts.
		for (String folder : new String[] {"requests", "processed", "failed", "successful"}) {
			Files.createDirectories(Paths.get("/ondemand", folder));
		}
		// Port 0 makes the system pick a free port; the socket is never closed and serves the
		// whole run.
		ServerSocket smtp = new ServerSocket(0);
		// The sink takes one connection at a time; any IOException, including one thrown inside
		// receiveMail, ends the thread, and from then on every mail wait runs out.
		Thread sink = new Thread(() -> {
			while (true) {
				try (Socket socket = smtp.accept()) {
					receiveMail(socket);
				} catch (IOException e) {
					return;
				}
			}
		});
		// A daemon thread, so the endless accept loop does not keep the JVM alive once the tests
		// finish.
		sink.setDaemon(true);
		sink.start();
		// Host and port are set before the server is started below.
		OnDemandThread.smtpHost = "localhost";
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getLocalPort()));
		ServerFixture.server();
	}

	/** Answers one SMTP conversation, keeping the message it carries. */
	private static void receiveMail(Socket socket) throws IOException {
		// SMTP commands and the test messages are plain ASCII, so both directions use US-ASCII.
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "US-ASCII");
		// The client waits for this 220 greeting before it sends its first command.
		out.write("220 sink\r\n");
		out.flush();
		// A null builder means command mode; a non-null one means the lines belong to the message
		// after DATA.
		StringBuilder mail = null;
		String line;
		while ((line = in.readLine()) != null) {
			// Commands such as the greeting, sender and recipient get this default 250 reply.
			String reply = "250 ok";
			// Inside a message each line except a lone "." is kept and gets no reply, as SMTP
			// expects.
			if (mail != null && !line.equals(".")) {
				// a folded header line goes on the line before
				mail.append(line.startsWith(" ") ? line : "\n" + line);
				continue;
			} else if (mail != null) {
				mails.add(mail.toString());
				mail = null;
			} else if (line.startsWith("DATA")) {
				mail = new StringBuilder();
				reply = "354 go on";
			} else if (line.startsWith("QUIT")) {
				reply = "221 bye";
			}
			out.write(reply + "\r\n");
			out.flush();
		}
	}

	private static String mailWithSubject(String subject) throws InterruptedException {
		// Each poll waits up to 20 s for the next mail; mails with other subjects are dropped, so
		// the search fails only after 20 s with no new mail.
		for (String mail; (mail = mails.poll(20, TimeUnit.SECONDS)) != null;) {
			if (mail.contains("Subject: " + subject)) {
				return mail;
			}
		}
		throw new AssertionError("No mail " + subject);
	}

	/**
	 * The lookup object carries only the request id; the query manager fills in the rest of the
	 * entry.
	 */
	private static OnDemandResultTO storedEntry(String reqid) throws Exception {
		OnDemandResultTO entry = new OnDemandResultTO();
		entry.setRequestId(reqid);
		return HSADataDistributionServer.HSA_QUERY_MANAGER_WRAPPER.getQueryManagerService().doGetOnDemandLog(entry);
	}

	/** Puts a result file and its request file where the reprocessing leaves them, then waits for the thread. */
	private static void processResult(String reqid, String state, String data, String outcomeFolder) throws Exception {
		// The log entry is inserted first with status "W", so the thread has an entry to update
		// when it handles the result.
		HSADataDistributionServer.HSA_QUERY_MANAGER_WRAPPER.insertOnDemand(reqid, "PACS", "W", "default", new Date(),
			1342000001L, "oduser", "", "oduser@mail.example");
		// The outcome folders persist between runs, so copies left by an earlier run are deleted
		// first; otherwise the wait below would end at once.
		File movedResult = new File("/ondemand/" + outcomeFolder + "/request_" + reqid + ".result.xml");
		File movedRequest = new File("/ondemand/" + outcomeFolder + "/request_" + reqid + ".xml");
		movedResult.delete();
		movedRequest.delete();
		// The request file is written before the result file, so the pair is complete by the time
		// the result file appears.
		Files.write(Paths.get("/ondemand/processed/request_" + reqid + ".xml"), "<REQUEST/>".getBytes());
		// The result XML carries the request id, the data path, the state (DONE or FAILED) and the
		// message later seen in the log and the mail.
		Files.write(Paths.get("/ondemand/processed/request_" + reqid + ".result.xml"), ("<RESULT><REQID VALUE=\""
			+ reqid + "\"/><DATA VALUE=\"" + data + "\"/><STATE VALUE=\"" + state
			+ "\"/><MESSAGE>Reprocessed with profile default</MESSAGE></RESULT>").getBytes());
		// Polls every 100 ms up to 300 times, about 30 s, until the moved request file appears.
		for (int i = 0; i < 300 && !movedRequest.exists(); i++) {
			Thread.sleep(100);
		}
		// The loop ends quietly on timeout, so this assertion is what fails when the thread never
		// moved the pair.
		assertTrue(movedResult.exists());
	}

	@Test
	public void reprocessingRequestIsWrittenAndLoggedAsWorking() throws Exception {
		UserTO user = new UserTO("oduser", "");
		user.setEmail("oduser@mail.example");
		Hashtable values = new Hashtable();
		values.put("OBSERVATION.OBSERVATION_ID", "1342000001");
		values.put("INSTRUMENT.INSTRUMENT_NAME", "PACS");
		values.put("ON_DEMAND_RESULT.PROFILE", "default");
		HashSet elements = new HashSet();
		elements.add(new RetrievalElement(values));
		RetrievalBean bean = new RetrievalBean("oduser", "FTP", elements);
		// Request id 7001 becomes the numeric part of the generated request name.
		bean.setReqID(7001);

		// The answer is user name, request id and "-0": "oduser" + 7001 + "-0" gives
		// "oduser7001-0", while the request file and the log entry use "7001-0" alone.
		assertEquals("oduser7001-0", ServerFixture.server().doOnDemandReprocessingAsynchronousDownload(bean, user));
		String request = new String(Files.readAllBytes(Paths.get("/ondemand/requests/request_7001-0.xml")));
		// The written request names the observation and profile from the element as OBSID and
		// PROFILE tags.
		assertTrue(request.contains("<OBSID VALUE=\"1342000001\"/>") && request.contains("<PROFILE VALUE=\"default\"/>"));
		OnDemandResultTO entry = storedEntry("7001-0");
		assertEquals("W", entry.getStatusValues());
		assertEquals("oduser@mail.example", entry.getEmail());
	}

	@Test
	public void requestThatCannotBeRegisteredFailsAndLeavesNoRequestFile() throws Exception {
		// The static client is saved so the finally block can restore it; a leftover failing
		// client would break every later query manager call.
		RMIddClient queryManagerClient = HsaQueryManagerWrapper.rmiDDClient;
		// This client throws whenever asked for the query manager service, so the request cannot
		// be logged.
		HsaQueryManagerWrapper.rmiDDClient = new RMIddClient() {
			public IQueryManagerHsa getQueryManagerService() throws Exception {
				throw new Exception("query manager down");
			}
		};
		Hashtable values = new Hashtable();
		values.put("OBSERVATION.OBSERVATION_ID", "1342000001");
		values.put("INSTRUMENT.INSTRUMENT_NAME", "PACS");
		values.put("ON_DEMAND_RESULT.PROFILE", "default");
		RetrievalBean bean = new RetrievalBean("oduser", "FTP", new HashSet(Collections.singleton(new RetrievalElement(values))));
		bean.setReqID(7004);
		try {
			ServerFixture.server().doOnDemandReprocessingAsynchronousDownload(bean, new UserTO("oduser", ""));
			fail("registered");
		} catch (RemoteServiceException e) {
			// The remote call fails with RemoteServiceException, and no request file may be left
			// for the on-demand thread to pick up.
			assertFalse(new File("/ondemand/requests/request_7004-0.xml").exists());
		} finally {
			HsaQueryManagerWrapper.rmiDDClient = queryManagerClient;
		}
	}

	@Test
	public void doneResultIsDeliveredToTheUserAndMailed() throws Exception {
		// The data file goes into the repository, and its path becomes the DATA value of the
		// result.
		File data = ServerFixture.repositoryFile("ondemand/reprocessed_7002.fits", "SIMPLE".getBytes());
		processResult("7002-0", "DONE", data.getPath(), "successful");

		OnDemandResultTO entry = storedEntry("7002-0");
		// A DONE result moves the entry from "W" to "F" and stores the FTP URL and the result
		// message.
		assertEquals("F", entry.getStatusValues());
		// The URL carries the user as user info and a folder of user name plus request name.
		assertEquals("ftp://oduser@localhost/oduser7002-0/reprocessed_7002.fits", entry.getFtpPath());
		assertEquals("Reprocessed with profile default", entry.getMessage());
		// The FTP copy lies under FTPROOT/<user>/<user><request>/, the folder the URL path names.
		assertTrue(new File(ServerFixture.FTPROOT + "/oduser/oduser7002-0/reprocessed_7002.fits").exists());
		// The subject text is matched exactly as the server writes it.
		String mail = mailWithSubject("Your HSA Science Archive Data request oduser7002-0 has been succesfully");
		assertTrue(mail.contains("To: oduser@mail.example"));
		assertTrue(mail.contains("ftp://oduser@localhost/oduser7002-0/reprocessed_7002.fits"));
	}

	@Test
	public void doneResultThatCannotBeMovedToSuccessfulIsSetAsideInFailed() throws Exception {
		File data = ServerFixture.repositoryFile("ondemand/reprocessed_7005.fits", "SIMPLE".getBytes());
		// With the successful folder renamed away, the move there cannot succeed, so the pair must
		// end up in failed.
		File successful = new File("/ondemand/successful");
		File away = new File("/ondemand/successful-away");
		assertTrue(successful.renameTo(away));
		try {
			processResult("7005-0", "DONE", data.getPath(), "failed");
			// The success mail is still sent, even though the pair ends up in failed.
			mailWithSubject("Your HSA Science Archive Data request oduser7005-0 has been succesfully");
		} finally {
			// The folder is restored in finally, so later tests and runs find it again.
			assertTrue(away.renameTo(successful));
		}
		// The result file must also be gone from processed once the pair has been set aside.
		assertFalse(new File("/ondemand/processed/request_7005-0.result.xml").exists());
	}

	@Test
	public void failedResultIsLoggedMailedAndSetAside() throws Exception {
		// A FAILED result has no data, so DATA is empty.
		processResult("7003-0", "FAILED", "", "failed");

		// A failed result sets the status to "E".
		assertEquals("E", storedEntry("7003-0").getStatusValues());
		String mail = mailWithSubject("Your HSA Science Archive Data request oduser7003-0 has failed");
		assertTrue(mail.contains("To: oduser@mail.example"));
		// The failure mail has a Cc header to the archive team as well as the user's address.
		assertTrue(mail.contains("Cc: archive-team@mail.example"));
		assertTrue(mail.contains("Dear oduser,") && mail.contains("Reprocessed with profile default"));
	}
}
