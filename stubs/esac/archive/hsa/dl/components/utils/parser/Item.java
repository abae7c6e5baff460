package esac.archive.hsa.dl.components.utils.parser;

/**
 * Stand-in for the archive's request-file parser, which is not available: one product of a request
 * file, where it goes in the distribution and under which file name.
 */
public class Item {

	private final String distributionPath;
	private final String distributionFilename;

	public Item(String distributionPath, String distributionFilename) {
		this.distributionPath = distributionPath;
		this.distributionFilename = distributionFilename;
	}

	public String getDistributionPath() {
		return distributionPath;
	}

	public String getDistributionFilename() {
		return distributionFilename;
	}
}
