package esac.archive.hsa.dl.hdd.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import nom.tam.fits.Fits;
import nom.tam.fits.HeaderCard;

/**
* This class is responsible for manipulating Fits files. There are two use cases.
* One is to extract a header from a fits file, the other is to create some metadata available
* only on request.
* <BR>
* This class relies on the presence of NOM.tam, a Java Fits library.
* NOM.tam is described at http://heasarc.gsfc.nasa.gov/docs/software/java/index.html
*/

public class FitsUtils {


	/**
	 * Static methods only; no instances.
	 */
	private FitsUtils () {
	}


	/**
	 * Create a temp file in the default temp  directory, and dump the metadata only
	 * of inputFile into it.
	 * @param inputFile
	 * @return The temp file generated.
	 * @throws java.lang.Exception
	 */
	public static File createMetadata(String inputFile) throws Exception {

		String suffix = ".fits";

		if (inputFile.endsWith(".gz"))
			suffix = ".fits.gz";

		// This class never deletes the temp file; the caller owns it.
		File tempFile = File.createTempFile("hdd", suffix);
		return createMetadata(inputFile, tempFile);
	}


	/**
	 * Writes the first HDU of inputFile into outputFile.
	 * @param inputFile 
	 * @param outputFile 
	 * @return File The file with FITS metadata only
	 * @throws java.lang.Exception
	 */

	public static File createMetadata(String inputFile, File outputFile) throws Exception {



		/* Open the compressed output stream if inputFile is gzipped, otherwise
		* open a standard file stream.
		*/

		DataOutputStream dataOutputStream = null;

		if (inputFile.endsWith(".gz"))
			dataOutputStream = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(outputFile)));
		else
			dataOutputStream = new DataOutputStream(new FileOutputStream(outputFile));
		
		try {
			Fits inputFits = new Fits(inputFile);
			Fits outputFits = new Fits();

			// Only the first HDU is copied; any later HDUs are left out.
			outputFits.addHDU(inputFits.readHDU());
			outputFits.write(dataOutputStream);

			inputFits.close();
			inputFits = null;
		} finally {
			// Closing finishes the gzip trailer; without it the compressed output is incomplete.
			dataOutputStream.close();
		}

		return outputFile;

	}


	/**
	 * Dumps the metadata only of inputFile in a temp file in the default tmp directory.
	 * @param inputFile
	 * @return File The file with FITS metadata only
	 * @throws java.lang.Exception
	 */
	public static File dumpMetaOnly(String inputFile) throws Exception {

		String suffix = ".fits";

		if (inputFile.endsWith(".gz"))
			suffix = ".fits.gz";

		File tempFile = File.createTempFile("hdd", suffix);

		return dumpMetaOnly(inputFile, tempFile);

	}

	/**
	 * Read a stream 80 bytes at a time, until the END string is found.
	 * Write the results to another stream.
	 * @param inputFile The FITS filename to inspect, may end in .gz
	 * @param outputFile The outputfile, may end in .gz
	 * @return File The file with FITS metadata only

	 * @throws java.io.IOException
	 */
	public static File dumpMetaOnly(String inputFile, File outputFile) throws IOException {

		InputStream is = null;
		OutputStream os = null;

		// Both streams follow the input name; the name of outputFile is not consulted.
		if (inputFile.endsWith(".gz")) {
			is = new GZIPInputStream(new FileInputStream(new File(inputFile)));
			os = new GZIPOutputStream(new FileOutputStream(outputFile));
		} else {
			is = new FileInputStream(new File(inputFile));
			os = new FileOutputStream(outputFile);
		}

		try {
			dump(is, os);
		} finally {
			// Each close is attempted separately and its error ignored, so one failed close
			// neither skips the other nor hides an exception from dump.
			try {
				is.close();
			} catch (IOException ioe) {
			}
			try {
				os.close();
			} catch (IOException ioe) {
			}
		}

		return outputFile;
	}
	
	/**
	 * Read a data stream 80 bytes at a time and write to an output stream.
	 */
	private static void dump(InputStream is, OutputStream os) throws IOException {

		byte[] buffer = new byte[HeaderCard.FITS_HEADER_CARD_SIZE];
		boolean finishing = false;
		int records = 0;

		// Copies 80-byte records up to and including the END card. It then keeps copying the
		// records that start with a space (byte 32), i.e. header padding, up to the end of the
		// 2880-byte block (36 records) that holds END. The first record not starting with a space
		// ends the copy and is not written.
		while (true) {
			if (finishing && records % 36 == 0)
				return;
			readRecord(buffer, is);
			records++;

			if (finishing) {
				if (buffer[0] != 32)
					return;
			} else {
				if (endFound(buffer))
					finishing = true;
			}

			os.write(buffer, 0, HeaderCard.FITS_HEADER_CARD_SIZE);
		}
	}


	/**
	 * Compares a string which is possibly the END string with the END string.
	 */
	private static boolean endFound(byte[] data) {

		if (data == null)
			return true;

		String d = new String(data);
		// Trimming lets "END" followed by 77 spaces match.
		return "END".equals(d.trim());
	}

	/**
	 * Reads in a set number of bytes from an inputStream.
	 */
	private static void readRecord(byte[] buffer, InputStream is) throws IOException {

		// With fewer than 80 bytes left, IOException("EOF") is thrown and the partial record is
		// discarded.
		for (int i = 0; i < HeaderCard.FITS_HEADER_CARD_SIZE; i++) {
			int r = is.read();
			if (r < 0) {
				throw new IOException("EOF");
			}
			buffer[i] = (byte) r;
		}
	}

}
