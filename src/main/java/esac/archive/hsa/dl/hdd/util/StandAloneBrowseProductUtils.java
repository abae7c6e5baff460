/*
 * Turns an instrument name, a processing-version string (spg) and an observing mode into a
 * StandAloneSearchPattern, and filters or searches lists of StandAloneBrowseProductItem by the
 * suffix of their distribution path. getFilePatterns normalises its inputs and hands a fresh
 * pattern to one instrument handler, which fills in the pattern type and one or two quoted
 * file-name patterns, and sometimes a distribution path. The list helpers all rest on
 * matchPattern's suffix test: findItem scans items for one path suffix, findFirstItem tries
 * several suffixes in order, and discardByPattern drops the items that fail.
 */
package esac.archive.hsa.dl.hdd.util;

import esac.archive.hsa.dl.hdd.util.StandAloneSearchPattern.PatternType;

import java.util.ArrayList;
import java.util.List;

public class StandAloneBrowseProductUtils
{
   /**
    * Instrument names matched case-insensitively against the instrument argument once any
    * surrounding single quotes are stripped.
    */
   public static final String HIFI = "HIFI";
   public static final String PACS = "PACS";
   public static final String SPIRE = "SPIRE";
   
   /**
    * Observing-mode values; each handler compares obsMode to these with equalsIgnoreCase, so
    * "single point" also selects HIFI_SINGLE_POINT.
    */
   public static final String HIFI_SINGLE_POINT = "Single Point";
   public static final String HIFI_MAPPING = "Mapping";
   public static final String HIFI_SPECTRAL_SCAN = "Spectral Scan";
   
   public static final String PACS_PHOTOMETER = "Pacs Photometer";
   public static final String PACS_RANGE_SPECTROSCOPY = "Range Spectroscopy";
   public static final String PACS_LINE_SPECTROSCOPY = "Line Spectroscopy";
   
   public static final String SPIRE_PHOTOMETER = "Photometer"; 
   public static final String SPIRE_SPECTROMETER = "Spectrometer";   
   
   /**
    * Shared by handlePacs and handleSpire, so "Parallel Mode" gives a PACS or a SPIRE pattern
    * depending on which instrument was passed.
    */
   public static final String SPIREPACS_PARALLEL_MODE = "Parallel Mode";
    
   /**
    * Distribution-path suffixes for matchPattern; when passed to findFirstItem, array order
    * decides which location wins, because the first suffix with any match is returned.
    */
   public static final String[] SPIRE_SPECTROSCOPY_STAND_ALONE_PRODUCTS_LOCATIONS = new String[] 
   { 
       "level2/HR_spectrum_point",
       "level2/LR_spectrum_point",
       "level2/HR_SSW_cube",
       "level2/HR_SLW_cube",
       "level2/LR_SLW_cube",
       "level2/LR_SSW_cube"    
   };
   
   //TODO: refactor this:
   public static StandAloneSearchPattern getFilePatterns(String instrumentArg, String spg, String obsMode, boolean hasLevel2_5)
   {
       // Fields the chosen branch does not set stay null, so an unknown instrument, mode or
       // version returns a pattern with a null type and null file names.
       StandAloneSearchPattern searchPattern = new StandAloneSearchPattern();
           
       String instrument;
       // TODO: check if instrument is already compared with "string", then don't
       // hope there are no ' in the instrument string.
       if (instrumentArg.startsWith("'") && instrumentArg.endsWith("'")) {
           instrument = instrumentArg.substring(1, instrumentArg.length() - 1);
       } else {
           instrument = instrumentArg;
       }
       
       // Lowercasing lets the handlers' contains("v13.") style tests match "SPG v13.0.1" as well
       // as "spg v13.0.1"; the trailing dot keeps "v13." from matching "v130".
       String spgLowerCase = spg.toLowerCase(); //TODO: use just equalsIgnoreCase
       
       // Only one handler runs; an instrument other than these three skips all of them.
       if (instrument.equalsIgnoreCase(HIFI)) {
           handleHifi(searchPattern, spgLowerCase, obsMode, hasLevel2_5);
       } else if (instrument.equalsIgnoreCase(PACS)) {
           handlePacs(searchPattern, spgLowerCase, obsMode, hasLevel2_5);
       } else if (instrument.equalsIgnoreCase(SPIRE)) {
           handleSpire(searchPattern, spgLowerCase, obsMode, hasLevel2_5);
       }
  
       return searchPattern;
   }
   
   /**
    * Picks the HIFI pattern by observing mode and, for single point and spectral scan, by
    * processing version; only mapping and spectral scan set a distribution path.
    */
   private static void handleHifi(StandAloneSearchPattern searchPattern, String spgLowerCase, String obsMode, boolean hasLevel2_5) {
       if (obsMode.equalsIgnoreCase(HIFI_SINGLE_POINT)) {
           // Both v13 and v14 map to the V13 type and share one file pattern; any other version,
           // or a string without a matching token, takes the else branch.
           if (spgLowerCase.contains("v13.") || spgLowerCase.contains("v14.")) { 
               searchPattern.setPatternType(PatternType.Hifi_HifiSinglePointV13);
               searchPattern.setFileName("'hhifi%25ssv%.fits.gz'");
           } else {
               searchPattern.setPatternType(PatternType.Hifi_HifiSinglePoint);  
               //'hhifi_20hspv20_%.fits.gz[e,f]'
               searchPattern.setFileName("'hhifi%_20hspv20_%.fits.gz'");                      
           }
       } else if (obsMode.equalsIgnoreCase(HIFI_MAPPING)) {  
           searchPattern.setPatternType(PatternType.Hifi_HifiMapping);
           searchPattern.setDistributionPath("'%level2_5/cubesContext/cubesContext_%S-%SB/cube_%S_%SB_%'");
           //'hhifi%_25cube_%.fits.gz[e,f]'
           searchPattern.setFileName("'hhifi%_25cube_%.fits.gz'");
       } else if (obsMode.equalsIgnoreCase(HIFI_SPECTRAL_SCAN)) {
           searchPattern.setPatternType(PatternType.Hifi_HifiSpectralScan);
           searchPattern.setDistributionPath("'%level2_5/%'");      
           // Only v14 takes this branch; a v13 spectral scan falls to the else pattern, unlike
           // single point where v13 and v14 are treated alike.
           if (spgLowerCase.contains("v14.")) {           
               searchPattern.setFileName("'hhifi%25ssv20%.fits.gz'");
           }else {
               //'hhifi%\_%htpv20\_%.fits.gz[e,f]'         
               searchPattern.setFileName("'hhifi%_%htpv20_%.fits.gz'");
           }   
       }
   }
   
   /**
    * For photometer and parallel mode, the version is tested in the order v11, v12, then v13/v14,
    * and hasLevel2_5 chooses between the level 2.5 and the plain type within each; a version
    * matching none of them leaves the pattern unset.
    */
   private static void handlePacs(StandAloneSearchPattern searchPattern, String spgLowerCase, String obsMode, boolean hasLevel2_5) {
       if (obsMode.equalsIgnoreCase(PACS_PHOTOMETER)) {
           if (spgLowerCase.contains("v11.")) {
               if (hasLevel2_5) {
                   searchPattern.setPatternType(PatternType.Pacs_PacsPhotometerLevel2_5V11);
                   //'hpacs_25HPPMAD%_%_%_%.fits.gz[e,g]' ||
                   //'hpacs_2.5HPPPP%_%_%_%.fits.gz[e,g]'  
                   searchPattern.setFileName("'hpacs_25HPPMAD%_%_%_%.fits.gz'");
                   // The v11 level 2.5 case is the only PACS case with a second file name, which
                   // holds an alternative to the first pattern.
                   searchPattern.setFileName2("'hpacs_2.5HPPPP%_%_%_%.fits.gz'");
               } else {                    
                   searchPattern.setPatternType(PatternType.Pacs_PacsPhotometerV11);
                   //'hpacs_%_20hpppmap%_%.fits.gz[e]'
                   searchPattern.setFileName("'hpacs_%_20hpppmap%_%.fits.gz'"); 
               }   
           } else if (spgLowerCase.contains("v12.")) {                               // v.12
               if (hasLevel2_5) {
                   searchPattern.setPatternType(PatternType.Pacs_PacsPhotometerLevel2_5V12);
                   //'hpacs_25HPPJSMAP%_%_%_%.fits.gz[e,g]'
                   searchPattern.setFileName("'hpacs_25HPPJSMAP%_%_%_%.fits.gz'");
               } else {
                   searchPattern.setPatternType(PatternType.Pacs_PacsPhotometerV12);
                   //'hpacs_%_20hpppmap%_%.fits.gz[e]'
                   searchPattern.setFileName("'hpacs_%_20hpppmap%_%.fits.gz'");
               }
           } else if (spgLowerCase.contains("v13.") || spgLowerCase.contains("v14.")) {                           // v.13 and v.14
               if (hasLevel2_5) {
                   searchPattern.setPatternType(PatternType.Pacs_PacsPhotometerLevel2_5V13);
                   //'hpacs_25HPPJSMAP%_%_%_%.fits.gz[e,g]'
                   searchPattern.setFileName("'hpacs_25HPPJSMAP%_%_%_%.fits.gz'");
               } else {
                   searchPattern.setPatternType(PatternType.Pacs_PacsPhotometerV13);
                   //'hpacs_%_20hpppmap%_%.fits.gz[e]'
                   searchPattern.setFileName("'hpacs_%_20hpppmap%_%.fits.gz'");
               }
           }
       } else if (obsMode.equalsIgnoreCase(PACS_RANGE_SPECTROSCOPY)) {
           // Range and line spectroscopy set a type only for v13 or v14, and then use the broad
           // '%.fits.gz' file pattern narrowed by a browseProduct distribution path.
           if (spgLowerCase.contains("v13.") || spgLowerCase.contains("v14.")) {
               searchPattern.setPatternType(PatternType.Pacs_PacsRangeSpectroscopy);
               searchPattern.setDistributionPath("'%/browseProduct/%/%'");
               searchPattern.setFileName("'%.fits.gz'");
           }
       } else if (obsMode.equalsIgnoreCase(PACS_LINE_SPECTROSCOPY)) {
           if (spgLowerCase.contains("v13.") || spgLowerCase.contains("v14.")) {
               searchPattern.setPatternType(PatternType.Pacs_PacsLineSpectroscopy);
               searchPattern.setDistributionPath("'%/browseProduct/%/%'");
               searchPattern.setFileName("'%.fits.gz'");
           }
       } else if (obsMode.equalsIgnoreCase(SPIREPACS_PARALLEL_MODE)) {
           if (spgLowerCase.contains("v11.")) {
               if (hasLevel2_5) {
                   searchPattern.setPatternType(PatternType.Pacs_SpirePacsParallelModeLevel2_5V11);
                   //'hpacs_25HPPMAD%_%_%_%.fits.gz[e,g]' ||
                   //'hpacs_2.5HPPPP%_%_%_%.fits.gz[e,g]'                                                      
                   searchPattern.setFileName("'hpacs_25HPPMAD%_%_%_%.fits.gz'");
                   searchPattern.setFileName2("'hpacs_2.5HPPPP%_%_%_%.fits.gz'");
               } else {
                   searchPattern.setPatternType(PatternType.Pacs_SpirePacsParallelModeV11);
                   //'hpacs_%_20hpppmap%_%.fits.gz[e]'
                   searchPattern.setFileName("'hpacs_%_20hpppmap%_%.fits.gz'");
               } 
           } else if (spgLowerCase.contains("v12.")) {
               if (hasLevel2_5) {
                   searchPattern.setPatternType(PatternType.Pacs_SpirePacsParallelModeLevel2_5V12);
                   //'hpacs_25HPPJSMAP%_%_%_%.fits.gz[e,g]'
                   searchPattern.setFileName("'hpacs_25HPPJSMAP%_%_%_%.fits.gz'");
               } else {
                   searchPattern.setPatternType(PatternType.Pacs_SpirePacsParallelModeV12);
                   //'hpacs_%_20hpppmap%_%.fits.gz[e]'
                   searchPattern.setFileName("'hpacs_%_20hpppmap%_%.fits.gz'");
               }
           } else if (spgLowerCase.contains("v13.") || spgLowerCase.contains("v14.")) {
               if (hasLevel2_5) {
                   searchPattern.setPatternType(PatternType.Pacs_SpirePacsParallelModeLevel2_5V13);
                   //'hpacs_25HPPJSMAP%_%_%_%.fits.gz[e,g]'
                   searchPattern.setFileName("'hpacs_25HPPJSMAP%_%_%_%.fits.gz'");
               } else {
                   searchPattern.setPatternType(PatternType.Pacs_SpirePacsParallelModeV13);
                   //'hpacs_%_20hpppmap%_%.fits.gz[e]'
                   searchPattern.setFileName("'hpacs_%_20hpppmap%_%.fits.gz'");
               }
           }
       }
   }     
   
   /**
    * Photometer and spectrometer each set one type, whatever the level or version, and vary only
    * the file names; parallel mode picks its type from hasLevel2_5 and never reads the version.
    */
   private static void handleSpire(StandAloneSearchPattern searchPattern, String spgLowerCase, String obsMode, boolean hasLevel2_5) {
       if (obsMode.equalsIgnoreCase(SPIRE_PHOTOMETER)) {
           searchPattern.setPatternType(PatternType.Spire_SpirePhotometer);
           if (hasLevel2_5) {
               //'hspire%_25pxmp_%.fits.gz[e,g]'
               searchPattern.setFileName("'hspire%_25pxmp_%.fits.gz'");
           } else {
               //'hspirep%_20pxmp_%.fits.gz[e,d]' ||
               //'hspirep%_20ssopmp_%.fits.gz[e,d]'
               searchPattern.setFileName("'hspirep%_20pxmp_%.fits.gz'");
               // Without level 2.5 the photometer gets two alternative file patterns; with level
               // 2.5 it gets only one.
               searchPattern.setFileName2("'hspirep%_20ssopmp_%.fits.gz'");
           }
       } else if (obsMode.equalsIgnoreCase(SPIRE_SPECTROMETER)) {
           searchPattern.setPatternType(PatternType.Spire_SpireSpectrometer);
           // Only v14 selects the spg-prefixed names; every other version, including none at all,
           // uses the else pair.
           if (spgLowerCase.contains("v14.")) {
               //'hspire%\_spg\_%R\_20spss%.fits.gz[e,i,d]' ||
               //'hspire%\_spg\_S%convol%R\_20ssc%.fits.gz[e,i,d]'
               searchPattern.setFileName("'hspire%\\_spg\\_%R\\_20spss%.fits.gz'");
               searchPattern.setFileName2("'hspire%\\_spg\\_S%convol%R\\_20ssc%.fits.gz'");
           } else {
               //'hspire\_%R\_20spss%\_%.fits.gz[e,i,d]' ||
               //'hspireunapodS%R\_20ssc%\_%.fits.gz[e,i,d]'
               searchPattern.setFileName("'hspire\\_%R\\_20spss%\\_%.fits.gz'");
               searchPattern.setFileName2("'hspireunapodS%R\\_20ssc%\\_%.fits.gz'");
           }
       } else if (obsMode.equalsIgnoreCase(SPIREPACS_PARALLEL_MODE)) {
           if (hasLevel2_5) {
               searchPattern.setPatternType(PatternType.Spire_SpirePacsParllelModeLevel2_5);
               //'hspire%_25pxmp_%.fits.gz[e,g]'
               searchPattern.setFileName("'hspire%_25pxmp_%.fits.gz'"); 
           } else {
               searchPattern.setPatternType(PatternType.Spire_SpirePacsParllelMode);
               //'hspirep%_20pxmp_%.fits.gz[e,d]'
               searchPattern.setFileName("'hspirep%_20pxmp_%.fits.gz'");
           } 
       }
   }

    /**
     * Checks if the distribution path of each item matches the validDirPattern. If it
     * does not, then discard it.
     * 
     * @param validDirPattern the reference pattern.
     * @param items the items to be filtered.
     */
    public static void discardByPattern(String validDirPattern, List<StandAloneBrowseProductItem> items)
    {
        // A null pattern or null list makes the call a no-op, so the list is left as it was.
        if (validDirPattern == null || items == null)
        {
            return;
        }
    	// Matches are collected first and removed afterwards, so removals do not shift the indices
    	// the first loop is still reading.
    	List<StandAloneBrowseProductItem> toRemove = new ArrayList<StandAloneBrowseProductItem>();
    	for (int i = 0; i < items.size(); i++)
    	{
    		StandAloneBrowseProductItem item = items.get(i);
    		String itemDistributionPath = item.getDistributionPath();
    		if (!matchPattern(validDirPattern, itemDistributionPath))
    		{
    			toRemove.add(item);
    		}
    	}
    	
    	for (StandAloneBrowseProductItem sbpi : toRemove)
    	{
    		// List.remove(Object) removes the first element equal to sbpi; an item listed twice
    		// appears twice in toRemove, so both copies go.
    		items.remove(sbpi);
    	}
    }    
 
    /**
     * For each probable location of pattern, search through items and check if one of
     * them matches the pattern. If it does, then return the index that corresponds to
     * the location of the probable location.
     * 
     * @param dirPatterns probable locations of the product that one is searching for
     * @param items items where the pattern should be found
     * @return the index of the probable location that contained one of the items
     */
    
    public static int findFirstItem(String[] dirPatterns, List<StandAloneBrowseProductItem> items)
    {
        // -1 means no suffix matched, the same value returned when either argument is null.
        if (dirPatterns == null || items == null)
        {
            return -1;
        }
		
		// Returns a position in dirPatterns, not in items: for suffixes {"a/x", "b/y"} and one
		// item at "/obs/b/y", "a/x" finds nothing and the result is 1.
		for (int i = 0; i < dirPatterns.length; i++)
		{
			int index = findItem(dirPatterns[i], items);
			if (index >= 0)
			{
				return i;
			}
		}
		return -1;
    }
	
	/**
	 * Find the first item that has a particular distribution path, and returns the index of that item.
	 * 
	 * @param pathPattern pattern of the distribution path
	 * @param items list with all items to be verified.
	 * @return index of the first item with the pattern in the distribution path
	 */
	public static int findItem(String pathPattern, List<StandAloneBrowseProductItem> items)
	{
		// An empty list also gives -1, since the loop never runs.
		if (items == null)
		{
			return -1;
		}
		
    	int size = items.size();
    	
    	// Linear scan in list order; the first match wins, so later items with the same suffix are
    	// never reported.
    	for (int i = 0; i < size; i++)
    	{
    		StandAloneBrowseProductItem item = items.get(i);
    		String distributionPath = item.getDistributionPath();
    		if (matchPattern(pathPattern, distributionPath))
    		{
    			return i;
    		}
    	}
    	return -1;
	}
	
    /**
     * 
     * @param pathDirPattern a given distribution path pattern in the form: <b>... /level2/unapodSpectrum_point</b>. 
     * @param itemDistributionPath the actual distribution path of a {@code StandAloneBrowseProductItem}.
     * @return {@code true} if itemDistributionPath matches the path pattern, {@code false} otherwise.
     */
    public static boolean matchPattern(String pathDirPattern, String itemDistributionPath)
    {
        // Suffix test: pattern "level2/HR_SSW_cube" matches "/1342/level2/HR_SSW_cube" but not
        // "/1342/level2/HR_SSW_cube/x"; a null item path throws NullPointerException.
        return (itemDistributionPath.endsWith(pathDirPattern));    	
    }
}
