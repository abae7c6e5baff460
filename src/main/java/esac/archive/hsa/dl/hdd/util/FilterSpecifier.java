/*
 * Resolves a retrieval request into a set of FilePath objects naming the files to deliver, most of
 * them tagged with a distribution_path property. getPaths reads the RetrievalType value and hands
 * the request to one handler: a single product, a standalone set, a postcard image or its FITS
 * file, a whole observation, or a named request file. Handlers look up repository paths through
 * static DDQueryBeanFactory calls, passing the caller's UserTO along. For observations, a request
 * XML file under the repository's request_files tree is parsed, and the observation's files are
 * kept and ordered as its items list them.
 */
package esac.archive.hsa.dl.hdd.util;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.interfaces.FilterSpecifierInterface;
import esac.archive.absi.modules.dl.dd.util.FilePath;
import esac.archive.hsa.dl.components.utils.parser.Item;
import esac.archive.hsa.dl.components.utils.parser.Request;
import esac.archive.hsa.dl.components.utils.parser.RequestFileParser;
import esac.archive.hsa.dl.components.utils.parser.WrongFormatException;
import esac.archive.hsa.dl.hdd.factory.DDQueryBeanFactory;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class FilterSpecifier implements FilterSpecifierInterface {

	public static Logger logger = Logger.getLogger ( FilterSpecifier.class );
	
	public static final String FILTER_SIAP = "SIAP";
	
	/**
	 * Constant to indicate that the filter is from the SSAP interface
	 */
	public static final String FILTER_SSAP = "SSAP";
	
	public static final String FILTER_VO_APP = "VO_APP";
	
	/**
	 * Created once when the class loads and shared by all instances of the class.
	 */
	static HsaQueryManagerWrapper rmiWrapper =  new HsaQueryManagerWrapper();	
	
	
	//Constants related to the types of retrieval
	/**
	 * Retrieval type by Case oid
	 */
	public static int CASE = 0;
	/**
	 * Retrieval type by Product
	 */
	public static int PRODUCT = 1;
	/**
	 * Retrieval type by Exposure oid
	 */
	public static int EXPOSURE = 2;
	/**
	 * Retrieval type by Observation
	 */
	public static int OBSERVATION = 3;
	
	/**
	 * Returns the file paths for the retrieval type given in the retrieval element.
	 * @throws java.lang.Exception 
	 */
	public HashSet getPaths(RetrievalElement retrievalElement, UserTO userTO) throws Exception {

		HashSet filePathsHashSet = new HashSet ();

		String retrievalType = (String) retrievalElement.getValue("RetrievalType");
		// The type is compared case-insensitively; the checks are separate ifs, but the names are
		// distinct, so at most one handler runs. An unrecognized type leaves the empty set from
		// above, so the caller gets no files rather than an error.
		if (retrievalType.toUpperCase().equals("OBSERVATION"))
			filePathsHashSet = getObservationFilePaths(retrievalElement, userTO);
		if(retrievalType.toUpperCase().equals("PRODUCT"))
			filePathsHashSet = getFile(retrievalElement, userTO);	

		if(retrievalType.toUpperCase().equals("REQUESTFILE_XML"))
			filePathsHashSet = getRequestFile_XML(retrievalElement, userTO);
		
		if(retrievalType.toUpperCase().equals("POSTCARD"))
			filePathsHashSet = getPostcard(retrievalElement, userTO);
		
		if(retrievalType.toUpperCase().equals("POSTCARDFITS"))
			filePathsHashSet = getFitsFile(retrievalElement, userTO);
		
		if(retrievalType.toUpperCase().equals("STANDALONE"))
			filePathsHashSet = getStandaloneFile(retrievalElement, userTO);
		
		return filePathsHashSet;
	}


	public HashSet getFile (RetrievalElement retrievalElement, UserTO userTO) throws Exception {

		HashSet returnsPath = new HashSet ();

		// Only the log call is guarded by the null check; the path lookup below runs whether or
		// not the URN is set.
		String hcss_urn = (String)retrievalElement.getValue("PRODUCT.HCSS_URN");
		if (hcss_urn !=null)
		logger.info("PRODUCT.HCSS_URN: " + hcss_urn );
		// Get the file path
		String path = DDQueryBeanFactory.getFilePath(userTO, hcss_urn);
		// The bare file name is needed only to build the header file path when METADATA is true.
		String hcss_filename = getFilename(path);
		// Check if there is a metadata flag
		if(retrievalElement.getValue("METADATA") != null)
		{
			logger.debug("METADATA:" + retrievalElement.getValue("METADATA"));
			// Add on the header file path if required
			if ( (Boolean) retrievalElement.getValue("METADATA") ) 
				path = MetadataFile.getHeaderFilePath(path, hcss_filename);
			
			// When METADATA is present, true or false, the entry gets a distribution_path of "."
			// plus FILELOCATION; when it is absent, the entry carries no distribution_path.
			FilePath filePath = new FilePath(path, FilePath.FILELOCATION);
			filePath.setProperty("distribution_path",  "." + FilePath.FILELOCATION);
			
			// Create the filepath and add to list 
			returnsPath.add(filePath);
		}
		else
		{	logger.info("[getFile] result:" + path);
			returnsPath.add(new FilePath (path, FilePath.FILELOCATION));
		}

		return returnsPath;
	}

	public HashSet getStandaloneFile (RetrievalElement retrievalElement, UserTO userTO) throws Exception {

		// REQID defaults to 0 when absent and must be stored as an Integer, otherwise the cast
		// fails.
		int reqid = 0;
		if(retrievalElement.getValue("REQID") != null)
		{
			reqid = (Integer) retrievalElement.getValue("REQID");	
		} 
		
		HashSet returnsPath = new HashSet ();
		String filter = (String)retrievalElement.getValue("FILTER");
		
		// Example: user name "user" and REQID 42 give "user42"; every entry from this method, the
		// README included, is placed under it.
		String distributionPathBase = userTO.getUserName() + reqid ; 
		
		Vector pathVector = DDQueryBeanFactory.getStandAlonePathVector(retrievalElement, userTO);
		
		int numberFiles = 0;
		if (pathVector != null)
		{			
		  // numberFiles stays 0 when the vector is null or empty, which also suppresses the README
		  // below.
		  numberFiles = pathVector.size();
		  for (int i=0; i<pathVector.size(); i++)
		  {
			String path = (String) pathVector.get(i);
			String hcss_filename = getFilename(path);
			// Check if there is a metadata flag
			if(retrievalElement.getValue("METADATA") != null)
			{
				logger.debug("METADATA:" + retrievalElement.getValue("METADATA"));
				// Add on the header file path if required
				if ( (Boolean) retrievalElement.getValue("METADATA") ) 
					path = MetadataFile.getHeaderFilePath(path, hcss_filename);			

				//Create the filepath and add to list 					
				FilePath filePath = new FilePath(path, FilePath.FILELOCATION);
				filePath.setProperty("distribution_path",  distributionPathBase);
				returnsPath.add(filePath);
			}
			else
			{	logger.info("[getFile] result:" + path);
				FilePath filePath = new FilePath (path, FilePath.FILELOCATION);
				filePath.setProperty("distribution_path", distributionPathBase);
				returnsPath.add(filePath);
			}

		  }
		}
		// Add the generic readme file to the results, excepting if coming from SIAP or SSAP
		if( !FilterSpecifier.FILTER_SIAP.equals(filter) &&  
			!FilterSpecifier.FILTER_SSAP.equals(filter)
			&& numberFiles>0)
		{
			// A null FILTER matches neither constant, so the README is added in that case too; it
			// comes from a fixed standalone folder under REPOTOPLEVEL.
			String readmeLocation =  EnvironmentDefs.REPOTOPLEVEL + File.separator + "standalone" + File.separator + "README.pdf";
			FilePath requestFilePath =   new FilePath(readmeLocation,  FilePath.FILELOCATION);
			requestFilePath.setProperty("distribution_path",   distributionPathBase);
			returnsPath.add(requestFilePath);				
		}
		return returnsPath;
	}
	
	/**
	 * Returns the path of the file for the given product oid, or the path of its
	 * header file when metadata is requested.
	 * @param retrievalElement
	 * @param userTO
	 * @throws Exception
	 */
	public HashSet getFitsFile (RetrievalElement retrievalElement, UserTO userTO) throws Exception {

		HashSet returnsPath = new HashSet ();
		// The product OID string goes to the same getFilePath lookup that getFile uses with a URN.
		String oid = (String)retrievalElement.getValue("PRODUCT.PRODUCT_OID");
		if (oid !=null)
			logger.info("PRODUCT.PRODUCT_OID: " + oid);
			
	
		// Get the file path
			
		String path = DDQueryBeanFactory.getFilePath(userTO, oid);
		String hcss_filename = getFilename(path);
		// Check if there is a metadata flag
		if(retrievalElement.getValue("METADATA") != null)
		{
			// Add on the header file path if required
			if ( (Boolean) retrievalElement.getValue("METADATA") ) 
				path = MetadataFile.getHeaderFilePath(path, hcss_filename);
			
			FilePath filePath = new FilePath(path, FilePath.FILELOCATION);
			filePath.setProperty("distribution_path",  "." + FilePath.FILELOCATION);
			
			// Create the filepath and add to list 
			returnsPath.add(filePath);
		}
		else
		{
			returnsPath.add(new FilePath (path, FilePath.FILELOCATION));
		}

	return returnsPath;
	}
	
	
	public static String getFilename(String url) {

		// Returns the text after the last '/', e.g. "a/b/c.fits" gives "c.fits"; with no '/',
		// lastIndexOf returns -1 and the whole string comes back.
		int filenameLocation = url.lastIndexOf("/");
		String filename = url.substring(filenameLocation+1);
		return filename;
	}

	/** Some file path, add a REQID argument which is part of the path
	 * to be distributed.
	 *
	 * @param retrievalElement
	 * @param userTO
	 * @return HashSet 
	 * @throws java.lang.Exception
	 */
	public HashSet getObservationFilePaths (RetrievalElement retrievalElement, UserTO userTO) throws Exception {
		logger.debug("Into getObservationFilePaths() method");
		// LinkedHashSet keeps insertion order, so the caller sees the request XML first, then the
		// postcard, then the data files in request-file order.
		LinkedHashSet returnsPath = new LinkedHashSet ();
	
		Integer observation_oid = (Integer)retrievalElement.getValue("OBSERVATION.OBSERVATION_OID");
		String observation_id = (String)retrievalElement.getValue("OBSERVATION.OBSERVATION_ID");
		String instrument_name = (String)retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
		String extension = (String)retrievalElement.getValue("EXTENSION");
		
		int reqid=0;
		
		if(retrievalElement.getValue("REQID") != null)
		{
			reqid = (Integer) retrievalElement.getValue("REQID");	
		}	
			
		Vector product_level = (Vector)retrievalElement.getValue("PRODUCT_LEVEL");	

		if (reqid!=0)
		logger.info("REQID: " + reqid);
		if (observation_oid!=null)
			logger.info("OBSERVATION.OBSERVATION_OID: " + observation_oid.toString());
		if (observation_id!=null)
			logger.info("OBSERVATION.OBSERVATION_ID: " + observation_id );
		if (instrument_name!=null)
			logger.info("INSTRUMENT.INSTRUMENT_NAME: " + instrument_name );
		if (extension!=null)
			logger.info("EXTENSION: " + extension);
		if (product_level!=null)
			logger.info("PRODUCT_LEVEL: " + product_level.toString());
		
		// Without PRODUCT_LEVEL the file lookup gets a single "*" level.
		if (product_level == null) {
			product_level = new Vector();
			product_level.add("*");
		}
		
		// The OID is resolved from the observation id and instrument name only when the request
		// does not carry it.
		if (observation_oid == null)
			observation_oid = DDQueryBeanFactory.getObservationOID(userTO, observation_id,instrument_name);
		
		String[] result = DDQueryBeanFactory.getObsnoAndUrnVersion(userTO, observation_oid);
		// The id from the request is replaced by the one returned for the OID, so the XML name and
		// postcard folder below use the stored value.
		observation_id = result[0];
		String urnVersion = result[1];

		String[] fileMetadata = null;

		Vector observationFiles = DDQueryBeanFactory.getFilesForObservation(userTO, observation_oid, extension, product_level);
		
		String spg_id = DDQueryBeanFactory.getSpgId( userTO, observation_oid);
		
		// The SPG id is split on spaces and its second token names the request_files subdirectory,
		// so it must hold at least two tokens or the indexing throws
		// ArrayIndexOutOfBoundsException.
		String[] version_spg_id = spg_id.split(" ");
				
		// With zero or one file found nothing is added, not even the request XML, and the method
		// returns an empty set.
		if(observationFiles.size() > 1)
		{
			// Example: observation id "X" and URN version "3" give
			// X-herschel.ia.obs.ObservationContext-3.xml inside the second SPG token's folder
			// under REPOTOPLEVEL/request_files.
			String xmlFileLocation =  EnvironmentDefs.REPOTOPLEVEL + File.separator + "request_files" + File.separator + version_spg_id[1] + File.separator + observation_id + "-herschel.ia.obs.ObservationContext-" + urnVersion + ".xml";
			FilePath requestFilePath =  new FilePath (xmlFileLocation,  FilePath.FILELOCATION);
			requestFilePath.setProperty("distribution_path",  userTO.getUserName() + reqid );
            returnsPath.add(requestFilePath);

            String postcardFileLocation = DDQueryBeanFactory.getPostcardPath(userTO, observation_oid);
            if(postcardFileLocation != null)
            {
            	logger.info("FilterSpecifier.getObservationFilePaths.postcardFileLocation: " + postcardFileLocation);
            	FilePath postcardFilePath =  new FilePath(postcardFileLocation, FilePath.FILELOCATION);
            	// The postcard goes into a subfolder named by the observation id below the
            	// user-plus-REQID base; it is skipped when no postcard path is known.
            	postcardFilePath.setProperty("distribution_path", userTO.getUserName() + reqid + File.separator + observation_id);
            	returnsPath.add(postcardFilePath);				
            }  
            
            // A file is kept only if it matches an item of the request file. A file absent from
            // the XML is dropped, and a request file that is missing or fails to parse fails the
            // retrieval.
            List orderedObservationFiles = orderFilesForObservationAsPerXML(xmlFileLocation, observationFiles);			
            
            Iterator orderedIterator = orderedObservationFiles.iterator(); 
            while (orderedIterator.hasNext()){
                
            	fileMetadata = (String[])orderedIterator.next();
            	String location = fileMetadata[0];
                String distribution_path = fileMetadata[1];
				// Index 4 holds the running match counter set by orderFilesForObservationAsPerXML,
				// giving each file its position in request-file order.
				int i = Integer.valueOf(fileMetadata[4]).intValue();

                // The stored distribution path is appended to the user name plus REQID, e.g.
                // "user42" and "/level2" give "user42/level2".
                distribution_path = userTO.getUserName() + reqid + distribution_path;
                /*
                 * The index keeps the position of the file in the request file order
                 */
				HsaFilePath hsaFilePath = new HsaFilePath(i, location, FilePath.FILELOCATION);
				hsaFilePath.setProperty("distribution_path", distribution_path);
				returnsPath.add(hsaFilePath);
				
			}
			
		}

		return returnsPath;
	}

  	/**
  	 * Walks the request-file items in order and, for each, scans every observation file and copies
  	 * the matches into five-slot arrays holding location, distribution path, URN and, in slot 4,
  	 * the running match count. Matching compares item path + "/" + item filename with file path +
  	 * "/" + file name, e.g. "level2" and "a.fits" both give "level2/a.fits". A file matched by two
  	 * items is added twice with two counts, and a file matched by none is left out. Cost grows
  	 * with items times files.
  	 */
  	private List orderFilesForObservationAsPerXML(String xmlFileLocation, Vector  observationFiles) throws Exception {
  		RequestFileParser rfp = new RequestFileParser ();
  		List orderedVector = new ArrayList();
  		Request request = null;
  		List<Item> items = null;
  		try {
			request = rfp.parse(xmlFileLocation);
    		items = request.getItemList();
    		
			int ct=0;
			//Go through the items of the request file in their order
    		for(Item item : items){

    			//Concat the item's distribution file name to its distribution path
    			String fileNameFromXML = item.getDistributionFilename();
    			String locationFromXML = item.getDistributionPath();
    			String uniqueFileNameFromXML = locationFromXML + "/" + fileNameFromXML;
    			
				//For the item, look into the observation files and keep the ones whose path and name match it
    			for (int i=0;i<observationFiles.size();i++){
    				String[] data = new String[5];
    				String[] dataFromDD = (String[])observationFiles.elementAt(i);
    				data[0] = dataFromDD[0];
    				data[1] = dataFromDD[1];
    				String urn = dataFromDD[2];
    				data[2] = urn;
    				String filename = dataFromDD[3];
    				String uniqueFileFromDD = data[1] + "/" + filename;
    				
    				if(uniqueFileFromDD.equals(uniqueFileNameFromXML)){
    					// ct counts matches across all items, so it equals the entry's index in
    					// the returned list.
    					data[4] = (ct+"");
    		    		orderedVector.add(data);    					
    					ct++;
    				}
    			}

    		}			
			
		} catch (ParserConfigurationException e) {
			// Parse errors are printed and passed to the caller.
			e.printStackTrace();
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (WrongFormatException e) {
			e.printStackTrace();
			throw e;
		}    
		return orderedVector;
  	}
	
	public HashSet getPostcard (RetrievalElement retrievalElement, UserTO userTO) throws Exception {

		HashSet returnsPath = new HashSet ();
		String path;
		
		Integer observation_oid = (Integer)retrievalElement.getValue("OBSERVATION.OBSERVATION_OID");
		String observation_id = (String)retrievalElement.getValue("OBSERVATION.OBSERVATION_ID");
		String instrument_name = (String)retrievalElement.getValue("INSTRUMENT.INSTRUMENT_NAME");
		
		String urn_version = (String)retrievalElement.getValue("PRODUCT.HCSS_URN_VERSION");
		String class_type = (String)retrievalElement.getValue("PRODUCT.HCSS_CLASS_TYPE");
		
		String image = (String)retrievalElement.getValue("IMAGE");
		if(image != null)
		{	
			// IMAGE is split on '-' into observation id, class type and URN version, the last cut
			// at its first '.'; e.g. "A-B-C.png" gives "A", "B" and "C". Fewer than three tokens
			// throws NoSuchElementException.
			StringTokenizer st = new StringTokenizer(image,"-");
			observation_id = st.nextToken();
			class_type = st.nextToken();
			urn_version = new StringTokenizer(st.nextToken(),".").nextToken();
		}
		
		if (observation_oid == null)
		{
			// A URN version, taken from IMAGE or from the request, selects the lookup by class
			// type and version; without one the instrument name is used.
			if(urn_version == null)
				observation_oid = DDQueryBeanFactory.getObservationOID(userTO, observation_id, instrument_name);
			else
				observation_oid = DDQueryBeanFactory.getObservationOID(userTO, observation_id, class_type, urn_version);
		}

		// Get the postcard path
			path = DDQueryBeanFactory.getPostcardPath(userTO, observation_oid);
			// A missing postcard is replaced by a fixed not-available path, and an existing one by
			// an unauthorized path when the user lacks access to the observation; exactly one
			// entry is returned either way.
			if (path == null)
				path = DDQueryBeanFactory.getPostcardPathNotAvailable();
			else
				if(!DDQueryBeanFactory.getObservationAccess(userTO, observation_oid, userTO.getUserName()))
				   path = DDQueryBeanFactory.getPostcardPathUnAuthorized();
				
			FilePath filePath = new FilePath(path, FilePath.FILELOCATION);
			filePath.setProperty("distribution_path",  "." + FilePath.FILELOCATION);
			returnsPath.add(filePath);
		
		return returnsPath;
	}
	
	public HashSet getRequestFile_XML (RetrievalElement retrievalElement, UserTO userTO) throws Exception {

		HashSet returnsPath = new HashSet ();
		
		String requestFile_xml = (String)retrievalElement.getValue("REQUESTFILE_XML");
		
		// A failed lookup is logged and passed to the caller.
		String spg_id = "";		
		try{
			spg_id = DDQueryBeanFactory.getSpgFromImportLog( userTO, requestFile_xml);
		}	catch(Exception e){
			logger.error(e);
			throw e;
		}
		// As for observations, the second space-separated SPG token picks the request_files
		// subdirectory.
		String[] version_spg_id = spg_id.split(" ");
		String requestFilesDir = EnvironmentDefs.REPOTOPLEVEL + File.separator + "request_files" + File.separator + version_spg_id[1];
		String xmlFileLocation =  requestFilesDir + File.separator + requestFile_xml;

		// Both paths are made absolute and normalized before comparing, so a name such as
		// "../other.xml" that resolves outside the subdirectory, or one that resolves to the
		// subdirectory itself, is rejected with IllegalArgumentException before any FilePath is
		// built.
		Path requestFilesBase = Paths.get(requestFilesDir).toAbsolutePath().normalize();
		Path requestFileTarget = Paths.get(xmlFileLocation).toAbsolutePath().normalize();
		if (!requestFileTarget.startsWith(requestFilesBase) || requestFileTarget.equals(requestFilesBase))
			throw new IllegalArgumentException("Invalid request file name: " + requestFile_xml);

		logger.debug("xmlFileLocation:" + xmlFileLocation +"\n");
		// Unlike the other handlers' entries, this one carries no distribution_path property.
		FilePath requestFilePath =   new FilePath(xmlFileLocation,  FilePath.FILELOCATION);
	    returnsPath.add(requestFilePath);
		
		return returnsPath;
	}		

}
