/*
 * Builds the notification e-mail texts for standard and on-demand retrievals. It also writes one
 * XML request file per retrieval element for on-demand reprocessing, registers each one with a
 * working status, and combines query conditions into a single condition. The mail builders join a
 * generated greeting to template files read line by line from the EMAILCONF directory; on any
 * exception they log it and return the text built so far. replaceReqID rewrites email_header.txt,
 * the same file buildSuccessMessage reads as its header, so it has to run first for the request id
 * and user name to appear in that mail. The private constructor keeps this all-static class from
 * being instantiated.
 */
package esac.archive.hsa.dl.hdd.util;

import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * Shared by every static method here; the mail builders and replaceReqID only log their
	 * errors, while the request writer also rethrows them.
	 */
	static Logger logger = Logger.getLogger(HSADataDistributionServer.class);
	
	/**
	 * Root of the on-demand area; request files go into its requests subdirectory, e.g.
	 * /ondemand/requests/request_42-0.xml where the separator is /.
	 */
	static String ON_DEMAND_REQUEST = "/ondemand";

	public static String buildSuccessMessage(String reqID,
			boolean obsIsProp, String userName) {
		String header = "Dear " + userName.toUpperCase() + ",";
		String headerTemplate = EnvironmentDefs.EMAILCONF + "email_header.txt";
		String footer = EnvironmentDefs.EMAILCONF + "email_footer.txt";
		logger.info("EnvironmentDefs.EMAILCONF " +  EnvironmentDefs.EMAILCONF);
		String text = "";
		try {
			FileReader fr;              
			BufferedReader in;
			// Both files are opened before any text is added, so a missing header or footer file
			// makes the method return an empty string.
			fr = new FileReader(headerTemplate);
			in = new BufferedReader(fr);	
			FileReader fr2;              
			BufferedReader in2;
			fr2 = new FileReader(footer);
			in2 = new BufferedReader(fr2);
			
			text = "" +  text + header;

						
			String s;
			while((s=in.readLine())!=null)
				text =text + s + "\n";
			in.close();
			
			// The user name is lower-cased for the URL login, while the greeting uses upper case.
			if(obsIsProp){
				text =text +  "You can access your files online from the browser at:" + "\n";
				text =text + "ftp://" + userName.toLowerCase() + "@"  + EnvironmentDefs.DDHOST + "/" + reqID +  "/" +  "\n";
				text =text + "where you will be able to see some of the products on-line." + "\n";
			}else{
				text =text +  "You can access your files online from the browser at:" + "\n";
				text =text + "ftp://" + EnvironmentDefs.DDHOST + "/pub/"  + reqID +  "\n";
				text =text + "where you will be able to see some of the products on-line." + "\n";
			}
			String p;
			while((p = in2.readLine())!=null)
				text = text + p + "\n";
			in2.close();
			
		} catch (Exception e) {
			logger.error(e);
		}
		
		return text;
	}
	
	/**
	 * Builds "Dear NAME" and a sentence saying request totalReqId has failed, then appends each
	 * line of email_error.txt with a newline.
	 */
	public static String buildFailedMessage(String totalReqId, String userName , String message) {
		String header = "Dear " + userName.toUpperCase() ;
		header = header +  "\n\n Your retrieval request " + totalReqId + 
												" has failed. ";

		String template = EnvironmentDefs.EMAILCONF + "email_error.txt";
		String text = "";
		
		try {
			  FileReader fr;              
		      BufferedReader in;
		      // The template is opened before the greeting is added, so if it cannot be read the
		      // result is empty.
		      fr = new FileReader(template);
		      in = new BufferedReader(fr);	
			text = "" +  text + header;
			String s;
			while((s=in.readLine())!=null)
				text =text + s + "\n";
			in.close();
		} catch (Exception e) {
			logger.error(e);
		}
		
		return text;
	}
	
	/**
	 * Unlike the other builders, this one adds no greeting of its own: the template carries
	 * <userName> and <errorMessage> markers, which replaceString fills in after the whole file has
	 * been read.
	 */
	public static String buildOnDemandFailedMessage(String totalReqId, String userName , String errorMessage) {
		String template = EnvironmentDefs.EMAILCONF + "email_ondemand_failed.txt";
		String text = "";
		
		try {
			  FileReader fr;              
		      BufferedReader in;
		      // If the template cannot be opened, nothing is read or substituted and the result
		      // stays empty.
		      fr = new FileReader(template);
		      in = new BufferedReader(fr);	
			String s;
			while((s=in.readLine())!=null)
				text =text + s + "\n";
			in.close();
			// The error text is substituted first, so a <userName> marker inside the error message
			// is itself replaced by the user name in the next step.
			text = replaceString(text,"<errorMessage>" , errorMessage);
			text = replaceString(text,"<userName>" , userName);
			
		} catch (Exception e) {
			logger.error(e);
		}
		
		return text;
	}
	


	/**
	 * Same layout as buildSuccessMessage, but with its own header and footer templates and an FTP
	 * command script between them. For proprietary data the browser URL ends in fileName; for
	 * public data the script logs in as anonymous and the URL omits fileName.
	 */
	public static String buildOnDemandSuccessMessage(String reqID, String fileName ,
			boolean obsIsProp, String userName) {
		String header = "Dear " + userName.toUpperCase() + ",";
		String headerTemplate = EnvironmentDefs.EMAILCONF + "email_ondemand_header.txt";
		String footer = EnvironmentDefs.EMAILCONF + "email_ondemand_footer.txt";
		logger.info("EnvironmentDefs.EMAILCONF " +  EnvironmentDefs.EMAILCONF);
		String text = "";
		try {
			FileReader fr;              
			BufferedReader in;
			// Both files open before the greeting is added, so if either is missing the result is
			// empty.
			fr = new FileReader(headerTemplate);
			in = new BufferedReader(fr);	
			FileReader fr2;              
			BufferedReader in2;
			fr2 = new FileReader(footer);
			in2 = new BufferedReader(fr2);
			
			text = "" +  text + header;

						
			String s;
			while((s=in.readLine())!=null)
				text =text + s + "\n";
			in.close();
			
			
			// The following lines form a command-line FTP session: connect, log in, turn off
			// prompting, change to the request directory, switch to binary and list it.
			text = text + "ftp " + EnvironmentDefs.DDHOST + "\n";
			if(obsIsProp){
				// Proprietary data gets placeholders for the user's own credentials rather than
				// real values.
				text = text + "<your user name>" + "\n";
				text = text + "<your password>" + "\n";
			}else{
				text = text + "anonymous" + "\n";
				text = text + "nopassword" + "\n";
			}
			text = text + "prompt" + "\n";
			text = text + "cd " + reqID  + "\n";
			text = text + "binary" + "\n";
			text = text + "dir"  + "\n\n";
			
			if(obsIsProp){
				text =text +  "You can also access your files online from the browser at:" + "\n";
				text =text + "ftp://" + userName.toLowerCase() + "@"  + EnvironmentDefs.DDHOST + "/" + reqID +  "/"+ fileName + "\n";
				text =text + "where you will be able to see some of the products on-line." + "\n";
			}else{
				text =text +  "You can also access your files online from the browser at:" + "\n";
				text =text + "ftp://" + EnvironmentDefs.DDHOST + "/pub/"  + reqID +  "\n";
				text =text + "where you will be able to see some of the products on-line." + "\n";
			}
			String p;
			while((p = in2.readLine())!=null)
				text = text + p + "\n";
			in2.close();
			
		} catch (Exception e) {
			logger.error(e);
		}
		
		return text;
	}

	
	
/**
 * Copies source piece by piece: each match of oldStr, searched from the end of the previous one,
 * is replaced by newStr. Matches therefore never overlap, and inserted text is not searched again.
 * For example, replacing "<userName>" with "Bob" in "Hi <userName>, <userName>" gives "Hi Bob,
 * Bob".
 */
public static String replaceString(String source, String oldStr, String newStr) {
        
        StringBuffer sb = new StringBuffer(source.length());
        int sind = 0;
        int cind = 0;
        while ((cind = source.indexOf(oldStr,sind)) != -1) {
            sb.append(source.substring(sind,cind));
            sb.append(newStr);
            sind = cind + oldStr.length();
        }
        // Appends the tail after the last match, or the whole source when there was no match.
        sb.append(source.substring(sind));
        return sb.toString();
    }




    /**
     * Creates or overwrites the file, and closes the writer in finally so buffered content is
     * flushed even if write fails. An error opening the file propagates to the caller.
     */
    public static void writeFile(String fileNameString,String fileContent) throws Exception{
        
        FileWriter fileWriter = new FileWriter(fileNameString);
            BufferedWriter out = new BufferedWriter(fileWriter);
            try {
                out.write(fileContent);
            } finally {
                out.close();
            }
    }
	

  /**
   * Write the request files in RetrievalElementSet
   * @param retrievalBean containing the HashSet of RetrievalElements.
   * @exception java.rmi.RemoteException if there is a connection problem.
   * @return the user name followed by the last request id written.
   * @exception RemoteServiceException - indicating all errors which may occur during system
   * operation.
   */
  public static String writeOnDemandReprocessingXMLFile(RetrievalBean retrievalBean, 
      UserTO user, HsaQueryManagerWrapper hsaQueryManagerWrapper)throws java.rmi.RemoteException, RemoteServiceException {
        
            // Sub-request counter: elements get ids reqID-0, reqID-1 and so on, in the set's
            // iteration order, which HashSet does not fix.
            int subReqID = 0;
            String instrument_name = "";
            String observation_id = "";
            Long observation_id_long = null;
            // One start time, taken before the loop, is shared by every registered sub-request.
            Date startTime = new Date();
            String userName = user.getUserName();
            String email = user.getEmail();
            String ftp_file_path = "";
            String reqIDString = "";
            String profile = "";
            

            // get the RetrievalElements of the Retrieval
                        
            HashSet retrievalElementSet = retrievalBean.getRetrievalElementSet(); 
            
           
    
            // Checked before any file is written, so a bad bean leaves nothing behind.
            if (retrievalElementSet == null || retrievalElementSet.size() == 0)
                throw new IllegalArgumentException("Null or empty RetrievalElementSet");
                
            int reqID = retrievalBean.getReqID();
            String reqIDNumber = reqID + "";
            
            Iterator it = retrievalElementSet.iterator();
           while(it.hasNext()){
                  String xmlFileContent = "";
                  RetrievalElement retrievalElement = (RetrievalElement)it.next();
                  
                  observation_id =  (String)retrievalElement.getValue("OBSERVATION.OBSERVATION_ID");
                  logger.debug("OBSERVATION.OBSERVATION_ID " + observation_id);
                  
                  instrument_name  = (String)retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
                  logger.debug("OBSERVATION.OBSERVATION_ID " + instrument_name);
                  
                  profile   = (String)retrievalElement.getValue("ON_DEMAND_RESULT.PROFILE");
                  logger.info("profile "  + profile);
                  
                  // Parsed before the file is written, so a non-numeric observation id throws
                  // NumberFormatException and stops the loop with no file for that element.
                  observation_id_long = new Long(observation_id);
                  
                  // For reqID 42 the third element gets 42-2 and is written to request_42-2.xml.
                  reqIDString = reqIDNumber + "-" + subReqID;
                  xmlFileContent = xmlFileContent + "<?xml version=\"1.0\"?>";
                  xmlFileContent = xmlFileContent + "<!DOCTYPE REQUEST SYSTEM 'http://archive.example/hsa/aio/conf/ondemand_request.dtd'>";
                  xmlFileContent = xmlFileContent + "<REQUEST>\n";
                  xmlFileContent = xmlFileContent + "<REQID VALUE=\"" + reqIDString + "\"/>\n"; 
                  xmlFileContent = xmlFileContent +  "<OBSID VALUE=\"" + observation_id + "\"/>\n";
                  xmlFileContent = xmlFileContent +  "<INSTRUMENT VALUE=\"" + instrument_name + "\"/>\n";
                  xmlFileContent = xmlFileContent +  "<PROFILE VALUE=\"" + profile+ "\"/>\n";
                  xmlFileContent = xmlFileContent + "</REQUEST>";
                  subReqID++; 
                  
                  //write request file in ON DEMAND directory
                  logger.info("Write Request file in ondemand/requests/ directory");
                  // A failed file write ends the request; nothing is registered for it.
                  String filePath=ON_DEMAND_REQUEST + File.separator + "requests" + File.separator  +
                	 			"request_" + reqIDString + ".xml";
                  // A failure here or in the registration below stops the loop; files and
                  // registrations of earlier elements remain.
                  try {
					writeFile(filePath, xmlFileContent);
				} catch (Exception e) {
					logger.info("into RMIddServer. Problems creating on demand request file " + e);
					throw new RemoteServiceException("Problems creating on demand request file", e);
				}
                  //register the request with WORKING status
				try {
					// Status W marks the sub-request as working; the FTP path is registered as an
					// empty string.
					hsaQueryManagerWrapper.insertOnDemand(reqIDString, instrument_name, "W" , 
							profile, startTime, observation_id_long, userName, ftp_file_path, email);
                 } catch (Exception ex) {
                         logger.error("A problem occurred when trying to set WORKING status to " +
                             "on demand reprocessing, reqIdNumber " + Integer.valueOf(reqIDNumber));
                         ex.printStackTrace();                         
                         // An unregistered request is not left for the reprocessing to pick up.
                         new File(filePath).delete();
                         throw new RemoteServiceException("Problems registering on demand request " + reqIDString, ex);
                 }             
            }
           // Joins the user name and the last sub-request id with no separator, e.g. jdoe with
           // request 42 and two elements gives jdoe42-1.
           return userName + reqIDString;
    }
    
    
    
    public static void replaceReqID (RetrievalBean retrievalBean) {
        try {
            String email_header_template = EnvironmentDefs.EMAILCONF + "email_header_template.txt";
            String email_header = EnvironmentDefs.EMAILCONF + "email_header.txt";
            logger.info("email_header " + email_header_template);
            FileInputStream fis = new FileInputStream(email_header_template);
            InputStreamReader in = new InputStreamReader(fis, "UTF-8");
            BufferedReader reader = new BufferedReader(in);
            //writer
            FileOutputStream fos = new FileOutputStream(email_header);
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            PrintWriter writer = new PrintWriter(out);
            HashSet rbs = retrievalBean.getRetrievalElementSet();
            // An empty element set makes next() throw here; the exception is caught and logged
            // after the output file has already been truncated.
            RetrievalElement element = (RetrievalElement)rbs.iterator().next();


            String line = null;
            while ( (line = reader.readLine()) != null) {
                // replaceAll treats its replacement as a replacement string, so a $ or backslash
                // in the user name is interpreted rather than copied.
                writer.println(line.replaceAll("@REQID@", retrievalBean.getUserName() + "" + retrievalBean.getReqID())
                        .replaceAll("@USERNAME@", retrievalBean.getUserName()));
            }
            
            reader.close();
            writer.close();
        } catch (Exception e) {
            logger.error(e);
        }
    }
    
    
    
    


    /**
     * Puts both conditions, nulls included, into a list for the list version; e.g. (a, null, true)
     * returns a itself.
     */
    public static Condition convertConditionListToCondition
        (
        Condition condition1,
        Condition condition2,
        boolean doConjunction
        ) {
        List conditions = new ArrayList();
        conditions.add(condition1);
        conditions.add(condition2);
        return convertConditionListToCondition(conditions, doConjunction);
        }

    public static Condition convertConditionListToCondition
        (
        List conditions,
        boolean doConjunction
        ) {
        // A null or empty list yields null rather than an empty combination.
        if (conditions == null || conditions.size() == 0) return null;

        Condition condition;
        List operands = new ArrayList();

        // copy non-null operands
        for (int i=0; i<conditions.size(); i++) {
            if (conditions.get(i) != null) {
            	operands.add(conditions.get(i));
        }
    }

        // pick the combination
        if (operands.size() == 0) {
            return null;
        } else if (operands.size() == 1) {
            return (Condition)operands.get(0);
     } else {
            if (doConjunction) {
                condition = new Conjunction(operands);
         } else {
                condition = new Disjunction(operands);
         }
         }

        return condition;
        }
}
