package esac.archive.hsa.dl.hdd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * Gets the metadata header from the requested file
 */
public class MetadataFile {

    public static Logger logger = Logger.getLogger(FilterSpecifier.class);
	/**
	 * Every header copy goes into this one directory under the HCSS file name, so equal names
	 * overwrite each other.
	 */
	private static String TMP_METADATA = "/tmp/";

	/**
	 * 
	 * @param fitsFile
	 * @param hcss_filename
	 * @return header file path
	 */
	public static String getHeaderFilePath(
			String fitsFile,
			String hcss_filename){
		String newPath = "";

		// Failures inside createMetadataFile are logged there and not rethrown. An empty string is
		// returned only if an exception escapes it.
		try {
			newPath = createMetadataFile(fitsFile,hcss_filename);
		} catch (Exception e) {
			logger.error(e);
		}

		return newPath;
	}

	/**
	 * 
	 * @param fitsFile
	 * @param hcss_filename
	 * @return file location where the metadata has been copied
	 * @throws Exception 
	 */
	public static String createMetadataFile(
			String fitsFile,
			String hcss_filename) throws Exception {
		logger.debug("createMetadataFile method");

        String newLocation = "";

		byte[] buf = new byte[1024]; 

		File metadataFile;

		  // Any failure to extract FITS metadata makes the whole file the metadata source.
		  try {
			  // For FITS files
			  metadataFile = FitsUtils.dumpMetaOnly(fitsFile);
			  logger.debug("[createMetadataFile] metadataFile: "+metadataFile);
	      }catch (Exception notAFitsFileException){
	    	// For ASCII files
		    metadataFile = new File(fitsFile);
		    logger.debug("[createMetadataFile] metadataFile: "+metadataFile);
	      }
		  
		  // Once we have the metadata portion in metadataFile, copy it to a local file.
        try 
        {
            // The target path is set before copying. If the copy fails it is still returned,
            // though the file may be missing or incomplete.
            newLocation = TMP_METADATA+hcss_filename;
 			logger.debug("[createMetadataFile] newLocation: "+newLocation);

            FileOutputStream headerFile = new FileOutputStream(newLocation);

            FileInputStream in = new FileInputStream(metadataFile);

			int nRead;
			while((nRead = in.read(buf, 0, buf.length)) > 0) headerFile.write(buf, 0, nRead);

            in.close();
            headerFile.close();

			// Removing now dumpMetaOnly's temporary file, never the original.
			if (!metadataFile.equals(new File(fitsFile))) metadataFile.delete();

        }catch (Exception e) {
        	logger.error(e);
        }
		  
		return newLocation;
	}
}
