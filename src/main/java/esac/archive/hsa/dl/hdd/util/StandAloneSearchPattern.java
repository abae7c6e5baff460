/*
 * Mutable holder for the result of StandAloneBrowseProductUtils.getFilePatterns: a pattern type,
 * an optional distribution path and one or two file-name patterns. Each field stays null until the
 * matching setter runs, so callers must allow for null values.
 */
package esac.archive.hsa.dl.hdd.util;

public class StandAloneSearchPattern
{
    private String distributionPath;
    /**
     * A pattern wrapped in single quotes, using '%' wildcards.
     */
    private String fileName;
    /**
     * Non-null only where a second, alternative file-name pattern applies.
     */
    private String fileName2;
	
	private PatternType patternType;

	/**
	 * Each constant is set by one branch of the instrument handlers; the prefix names the handler
	 * that sets it.
	 */
	public enum PatternType
	{
	    Hifi_HifiSinglePointV13,
	    Hifi_HifiSinglePoint,
	    Hifi_HifiMapping,
	    Hifi_HifiSpectralScan,
	    
	    Pacs_PacsPhotometerLevel2_5V11,
	    Pacs_PacsPhotometerV11,
	    Pacs_PacsPhotometerLevel2_5V12,
	    Pacs_PacsPhotometerV12,
	    Pacs_PacsPhotometerLevel2_5V13,
	    Pacs_PacsPhotometerV13,
	    Pacs_PacsRangeSpectroscopy,
	    Pacs_PacsLineSpectroscopy,	    
	    Pacs_SpirePacsParallelModeLevel2_5V11,
	    Pacs_SpirePacsParallelModeV11,
	    Pacs_SpirePacsParallelModeLevel2_5V12,
	    Pacs_SpirePacsParallelModeV12,
	    Pacs_SpirePacsParallelModeLevel2_5V13,
	    Pacs_SpirePacsParallelModeV13,
	    
	    Spire_SpirePhotometer,
	    Spire_SpireSpectrometer,
	    Spire_SpirePacsParllelModeLevel2_5,
	    Spire_SpirePacsParllelMode
	}

	public String getDistributionPath()
	{
		return distributionPath;
	}
	public void setDistributionPath(String distributionPath)
	{
		this.distributionPath = distributionPath;
	}
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public String getFileName2()
	{
		return fileName2;
	}
	public void setFileName2(String fileName2)
	{
		this.fileName2 = fileName2;
	}
	public PatternType getPatternType()
	{
		return patternType;
	}
	public void setPatternType(PatternType patternType)
	{
		this.patternType = patternType;
	}
}
