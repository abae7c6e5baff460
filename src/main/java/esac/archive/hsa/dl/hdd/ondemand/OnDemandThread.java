/*
 * Watches the processed directory for on-demand result files. For each one it updates the
 * request's log entry, mails the requester, and moves the result file together with its request
 * file to successful or failed. run() loops with no exit: every 10 seconds it lists files that
 * FilterExtension accepts for "result.xml" and passes each one to processFile. If processFile
 * throws, run() moves the pair to failed. processFile gets the query manager from the shared
 * static rmiDDClient before each lookup.
 */
package esac.archive.hsa.dl.hdd.ondemand;

import esac.archive.absi.modules.dl.dd.util.EmailMessage;
import esac.archive.absi.modules.dl.dd.util.ExportUtils;
import esac.archive.absi.modules.dl.dd.util.FilePath;
import esac.archive.absi.modules.dl.dd.util.SystemUtils;
import esac.archive.hsa.common.model.transferobjects.controls.OnDemandResultTO;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.rmi.RMIddClient;
import esac.archive.hsa.dl.hdd.util.FilterExtension;
import esac.archive.hsa.ifsd.model.actions.IQueryManagerHsa;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *
 * On Demand Thread.
 */
public class OnDemandThread implements Runnable {

	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);

	final static File processedDirectory = new File("/ondemand"
			+ File.separator + "processed");

	final static File failedDirectory = new File("/ondemand"
			+ File.separator + "failed");

	final static File successfulDirectory = new File("/ondemand"
									  			+ File.separator
									  			+ "successful");
									  			
	static String ccAddressValue = "archive-team@mail.example";
	static String fromAddress = "helpdesk@mail.example";
	static String smtpHost = "smtp.mail.example";

	/**
	 * Replaced on every processFile call through callQueryManager, so it always holds the service
	 * from the most recent lookup.
	 */
	public IQueryManagerHsa iQueryManagerHsa;

	/**
	 * Static, so every OnDemandThread instance uses this one client.
	 */
	public static RMIddClient rmiDDClient = new RMIddClient();
	
	/**
	 * Idle stand-by loop
	 */
	public void run() {

		// Both catch blocks only log, so after any exception, interruption included, this outer
		// loop starts scanning again.
		while (true) {
			try {
		
				do {
					FilenameFilter filterExt = new FilterExtension("result.xml");
					File[] finishedFiles = processedDirectory
							.listFiles(filterExt);
					if ((finishedFiles != null) && (finishedFiles.length > 0)) {
	
						for (int i = 0; i < finishedFiles.length; i++) {
							
							logger.info("OnDemandThread there are " + 
								finishedFiles.length + " files");
							File tmpFile = finishedFiles[i];
							
							if (tmpFile.toString().indexOf("result") != -1) {
								try {
									processFile(tmpFile);
								} catch (Exception e) {
									
									try {
										logger.info("OnDemandThread exception in processFile... Moving the files.");
										// Moves the result file first, then its request file,
										// whose name is the result name with ".result." replaced
										// by "."; for example, job42.result.xml moves together
										// with job42.xml.
										SystemUtils.mv(processedDirectory
												.getCanonicalPath()
												+ File.separator 
												+ tmpFile.getName(),
												failedDirectory
												.getCanonicalPath()
												+ File.separator 
												+ tmpFile.getName());
										SystemUtils.mv(processedDirectory
												.getCanonicalPath()
												+ File.separator 
												+ OnDemandThread.replace(tmpFile.getName(),
														".result.", "."),
												failedDirectory
														.getCanonicalPath()
														+ File.separator
														+ OnDemandThread.replace(tmpFile.getName(),
														".result.", "."));
										
										// Waits 3 seconds and lists the directory again, only to
										// log how many files remain.
										Thread.sleep(3000);
										File[] remainingFiles = processedDirectory
												.listFiles();
											logger.info("OnDemandThread after moving there are " 
												+ remainingFiles.length + " files");
									} catch (Exception movingFileError) {	
										logger.info("OnDemandThread:: exception on movingFileError");
									}
								}
							}
						}
					}
					// Pauses 10 seconds between directory scans.
					Thread.sleep(10000);
				} while (true);
			} catch (InterruptedException ie) {
				logger.info("OnDemandThread::InterruptedException");
			} catch (Exception e) {
				logger.info("OnDemandThread::Exception");
			}
		}
	}

	public void callQueryManager() throws Exception {

		iQueryManagerHsa = rmiDDClient
				.getQueryManagerService();
	}

	/**
	 * Reads one result file, updates the request's log entry and mails the user. For a FAILED
	 * state the entry becomes "E" and the method throws, so run() moves the files to failed.
	 * Otherwise the entry becomes "F" with the download URL, and the files move to successful;
	 * if that move fails, the method throws and run() moves them to failed.
	 */
	public void processFile(File finishedFile) throws Exception {

		OnDemandFileParser onDemandFileParser = new OnDemandFileParser(finishedFile
					.toString());

		OnDemandFile onDemandFile = onDemandFileParser.getOnDemandFile();

		callQueryManager();

		OnDemandResultTO onDemandResultTO = new OnDemandResultTO();
		// The request id from the file is used to look up the stored log entry; the returned
		// object replaces the local one and supplies the user name and email used below.
		String reqid = onDemandFile.getReqID();

		onDemandResultTO.setRequestId(reqid);
		onDemandResultTO = iQueryManagerHsa
				.doGetOnDemandLog(onDemandResultTO);

		String state = onDemandFile.getState();
		// The state is compared in upper case, so "failed" also matches; any other value counts as
		// success, including the empty default when the file has no STATE element.
		if (state.toUpperCase().equals("FAILED")) {
			onDemandResultTO.setStatusValues("E");
			onDemandResultTO.setFtpPath("");
			logger.info("OnDemandThread:processFile state of process FAILED");

			// If the log update fails, the error is logged and the failure mail is still sent.
			try {
				iQueryManagerHsa
						.doUpdateOnDemandLog(onDemandResultTO);
			} catch (Exception updatingLogError) {
				logger.info("OnDemandThread: error updating logs");
				logger.info("" + updatingLogError);
				updatingLogError.printStackTrace();
			}
			
		    try {
				logger.info("OnDemandThread: " +
						"sending failed email." +
						" Status value in processed/..result.xml file is " +
						"FAILED");

				// Joins the user name and the request id; for example, "sathsa" and "12345678"
				// give "sathsa12345678", which appears in the subject and the message.
				String totalReqId = 
					onDemandResultTO.getUsername() + 
					onDemandFile.getReqID();

				Vector toAddress = new Vector();
				toAddress.add(onDemandResultTO.getEmail());

				// Only the failure mail copies the team address; the success mail goes out with an
				// empty cc list.
				Vector ccAddress = new Vector();
				ccAddress.add(ccAddressValue);
					
				
				String subject = "Your HSA Science Archive Data request " +
								totalReqId + " has failed";

				String message = onDemandFile.getMessage();
				String msgText =
							esac.archive.hsa.dl.hdd.util.SystemUtils.buildOnDemandFailedMessage(
								totalReqId, 
								onDemandResultTO.getUsername(), message);
								
				EmailMessage emailMessage =
					new EmailMessage(
						smtpHost,
						fromAddress,
						toAddress,
						ccAddress,
						subject,
						msgText);

				emailMessage.send();

			} catch (Exception sendingMailError) {
				logger.info("OnDemandThread: error sending failed email");
				logger.info("" + sendingMailError);
			}

			throw new Exception();
		}		
		
		String message = onDemandFile.getMessage();
		onDemandResultTO.setMessage(message);
		
		HashSet filesSet = new HashSet();
		URL ftpFilePathURL = null;

		// Only the one original file goes into the set, so the retrieval URL covers a single file.
		FilePath filepath = new FilePath(onDemandFile
				.getOriginalFile(), 
				FilePath.FILELOCATION); 
		filepath.setProperty("distribution_path", "");
		filesSet.add(filepath);

		logger.info("filepath " + filepath);
		logger.info("FilePath.FILELOCATION " + FilePath.FILELOCATION);
		
		try {
			// Builds the download URL from the file set, names the retrieval after user name plus
			// request id, and passes the isProp flag read from the result file.
			ftpFilePathURL = ExportUtils
					.createOneFileRetrievalURLFromHash(
							filesSet, 
							onDemandResultTO.getUsername(),
							onDemandResultTO.getUsername() + onDemandFile
							.getReqID(), 
							onDemandFile
							.getIsProp());
		} catch (Exception e) {
			logger.info("ExportUtils.createOneDirectDownloadFileFromHash failed " + e);
		}
		
		logger.info("ftpFilePathURL.toString() " + ftpFilePathURL.toString());

		onDemandResultTO.setFtpPath(ftpFilePathURL.toString());
		onDemandResultTO.setStatusValues("F");

		Date endTime = new Date();
		onDemandResultTO.setEndTime(endTime);
		logger.info("Update database ");
		// If the log update fails, the error is logged and the mail and file moves still happen.
		try {
			iQueryManagerHsa.doUpdateOnDemandLog(onDemandResultTO);
		} catch (Exception e) {
			logger.info("OnDemandThread::doUpdateOnDemandLog " + e);
		}

		// Sending email.
		try {
			String totalReqId = 
				onDemandResultTO.getUsername() + 
				onDemandFile.getReqID();
			
			Vector toAddress = new Vector();
			toAddress.add(onDemandResultTO.getEmail());
			Vector ccAddress = new Vector();
			
			String subject = "Your HSA Science Archive Data request " +
			                 totalReqId + " has been succesfully " +
							  "processed";
			String url = ftpFilePathURL.toString();
				
			// Takes the text after the last '/'; for example, ".../sathsa12345678.tar" gives
			// "sathsa12345678.tar", the name the success message shows.
			String fileName =
				url.substring(url.lastIndexOf('/') + 1, url.length());
						
			String msgText = 
				esac.archive.hsa.dl.hdd.util.SystemUtils.buildOnDemandSuccessMessage(
					totalReqId, fileName, 
					onDemandFile.getIsProp(), 
					onDemandResultTO.getUsername());
				
			EmailMessage emailMessage =
				new EmailMessage(
					smtpHost,
					fromAddress,
					toAddress,
					ccAddress,
					subject,
					msgText);
					

			emailMessage.send();
		} catch (Exception e) {
			logger.info("OnDemandThread::processFile sendingMailError " + e);
		}

		try {
			// Move files.
			logger.info("OnDemandThread::processFile moving files");
			logger.info("Move result file to successful");
			// The mail is sent before the files are moved.
			SystemUtils.mv(processedDirectory
					.getCanonicalPath() + File.separator 
					+ finishedFile
					.getName(), 
					successfulDirectory.getCanonicalPath()
					+ File.separator 
					+ finishedFile.getName());

			logger.info("Move request file to successful");
			SystemUtils.mv(processedDirectory
					.getCanonicalPath() + File.separator
					+ OnDemandThread.replace(finishedFile.getName(), ".result.",
							"."), successfulDirectory
							.getCanonicalPath() + File.separator 
					+ OnDemandThread.replace(finishedFile
							.getName(), ".result.", "."));
			// Waits 3 seconds after both moves before returning to run().
			Thread.sleep(3000);
			
		} catch (Exception e) {
			logger.info("OnDemandThread::processFile exception on moving files " + e);
			// Thrown so that run() sets the files aside in failed and the next scan does not mail
			// the user again.
			throw e;
		}
	}

	/**
	 * Scans left to right and replaces each non-overlapping match; replace("a.result.xml",
	 * ".result.", ".") gives "a.xml", and a string without the pattern is returned unchanged.
	 */
	public static String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

		while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e + pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}
}
