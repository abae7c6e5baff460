/*
 * Sends downloads and questions through the remote interface of the server that ServerFixture
 * starts, over the observations of data/downloads.sql and files written to the repository in
 * setUp. Each download answers FTP URLs: packages of public data go under pub/<user><request id>,
 * while proprietary data goes to the user's area, whose URL carries the user name. Package
 * contents are read back with ServerFixture.packageEntries. Every test uses its own request id, so
 * packages from different tests never share a folder, while the repository files and the log are
 * shared by all.
 */
package esac.archive.hsa.dl.hdd.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.hsa.dl.hdd.ServerFixture;
import esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The downloads and questions of a caller, through the remote interface, on the observations of
 * data/downloads.sql (user dl, request ids 100-199) and the repository files written here.
 */
public class DownloadTest {

	/**
	 * The user name matches the owner and logs in the test data.
	 */
	private static final UserTO USER = new UserTO("dl", "");
	private static final String OBS = "target/test-repository/products/hpacs1342100100_";
	/**
	 * Name of the observation's request file, which setUp writes under request_files and which the
	 * observation, request-file and delete tests all read.
	 */
	private static final String REQUEST_FILE = "1342100100-herschel.ia.obs.ObservationContext-3.xml";
	/**
	 * Built once and used both as repository content and as the expected result of the metadata
	 * and size tests.
	 */
	private static final byte[] FITS = fits();

	private static IDataDistributionHsa server;

	@BeforeClass
	public static void setUp() throws Exception {
		// The shared server must exist before any file is written, since the fixture clears the
		// repository folder when it loads.
		server = ServerFixture.server();
		for (String name : new String[] {"products/hpacs1342100100_obs.fits", "products/hpacs1342100100_20hppmapr.fits",
				"products/hpacs1342100100_10hppavg.fits", "products/hspire1342100101_browse.fits",
				"postcards/1342100100.jpg", "postcards/1342100101.jpg", "postcards/1342100102.jpg",
				"images/ehsapostcardNotAvailable.jpg", "images/ehsapostcardAccessRestricted.jpg", "standalone/README.pdf",
				"standalone/hpacs_1342100104_20hpppmapb_1400000000000.fits.gz",
				"standalone/hpacs_1342100104_20hpppmapb_1500000000000.fits.gz"}) {
			// Each of these files holds its own path as ASCII text, so a test can tell which file
			// reached a package; none of them is a valid FITS file.
			ServerFixture.repositoryFile(name, name.getBytes(StandardCharsets.US_ASCII));
		}
		// Only this product gets real FITS content, so the metadata download has a header block to
		// cut out.
		ServerFixture.repositoryFile("products/hpacs1342100100_20hppmapb.fits", FITS);
		// the request file lists the products in an order other than that of their names
		ServerFixture.repositoryFile("request_files/v14.2.0/" + REQUEST_FILE, ("<request>"
			+ "<item distributionPath='/1342100100/level2/HPPPMAPR' distributionFilename='hpacs1342100100_20hppmapr.fits'/>"
			+ "<item distributionPath='/1342100100/level1/HPPAVG' distributionFilename='hpacs1342100100_10hppavg.fits'/>"
			+ "<item distributionPath='/1342100100' distributionFilename='hpacs1342100100_obs.fits'/>"
			+ "<item distributionPath='/1342100100/level2/HPPPMAPB' distributionFilename='hpacs1342100100_20hppmapb.fits'/>"
			+ "</request>").getBytes(StandardCharsets.US_ASCII));
	}

	/** A FITS file of one 2880-byte header block and one data block. */
	private static byte[] fits() {
		// Each card is padded to 80 characters, so the five cards fill the first 400 bytes of the
		// header.
		StringBuilder header = new StringBuilder();
		for (String card : new String[] {"SIMPLE  =                    T", "BITPIX  =                    8",
				"NAXIS   =                    1", "NAXIS1  =                 2880", "END"}) {
			header.append(String.format("%-80s", card));
		}
		// Two 2880-byte blocks, 5760 bytes: the header block is filled with spaces and the data
		// block with 1s; BITPIX 8 and NAXIS1 2880 make the data exactly one block.
		byte[] fits = new byte[2 * 2880];
		Arrays.fill(fits, (byte) 1);
		Arrays.fill(fits, 0, 2880, (byte) ' ');
		byte[] cards = header.toString().getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(cards, 0, fits, 0, cards.length);
		return fits;
	}

	private static RetrievalElement element(Object... keysAndValues) {
		Hashtable values = new Hashtable();
		// Arguments alternate between key and value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new RetrievalElement(values);
	}

	private static RetrievalBean bean(int reqId, RetrievalElement... elements) {
		// The elements go into a HashSet, so the server gets them in no fixed order; every bean
		// uses FTP transfer.
		RetrievalBean bean = new RetrievalBean(USER.getUserName(), "FTP", new HashSet(Arrays.asList(elements)));
		bean.setReqID(reqId);
		return bean;
	}

	/** The entries of the delivered package, in order, with their content. */
	private static Map<String, byte[]> entries(RetrievalResultbean result) throws Exception {
		// The server's error message becomes the assertion message whenever the code is not
		// PROCESS_OK.
		assertEquals(result.getErrorMessage(), RetrievalResultbean.PROCESS_OK, result.getErrorCode());
		// The package is the first data location of the result.
		return ServerFixture.packageEntries(result.getDataLocationsArray().get(0));
	}

	private static String url(RetrievalResultbean result) {
		return result.getDataLocationsArray().get(0).toString();
	}

	@Test
	public void observationHoldsRequestFilePostcardAndProductsOfTheLevelsAskedInRequestFileOrder() throws Exception {
		Vector levels = new Vector(Collections.singletonList("level2"));
		// Observation OID 100 is asked for with level2 only; REQID repeats the bean's request id
		// inside the element.
		RetrievalResultbean result = server.doDirectDownload(bean(101, element("RetrievalType", "OBSERVATION",
			"OBSERVATION.OBSERVATION_OID", 100, "PRODUCT_LEVEL", levels, "REQID", 101)), USER);
		// The observation is public, so the package lands in pub/ under the user name plus request
		// id.
		assertEquals("ftp://localhost/pub/dl101/dl101.tar.gz", url(result));
		List<String> names = new ArrayList<String>(entries(result).keySet());
		// Contents are compared first as a set: request file, postcard and the level2 and
		// top-level products, without the level1 product.
		assertEquals(new HashSet<String>(Arrays.asList("dl101/" + REQUEST_FILE, "dl101/1342100100/1342100100.jpg",
			"dl101/1342100100/level2/HPPPMAPR/hpacs1342100100_20hppmapr.fits",
			"dl101/1342100100/hpacs1342100100_obs.fits",
			"dl101/1342100100/level2/HPPPMAPB/hpacs1342100100_20hppmapb.fits")), new HashSet<String>(names));
		// Only the FITS entries are left, so their order can be checked against the request file,
		// where PMAPR comes before obs and PMAPB.
		names.removeIf(name -> !name.endsWith(".fits"));
		assertEquals(Arrays.asList("dl101/1342100100/level2/HPPPMAPR/hpacs1342100100_20hppmapr.fits",
			"dl101/1342100100/hpacs1342100100_obs.fits",
			"dl101/1342100100/level2/HPPPMAPB/hpacs1342100100_20hppmapb.fits"), names);
	}

	@Test
	public void observationWithAnAllLevelAfterAnotherHoldsThatLevelsProducts() throws Exception {
		Vector levels = new Vector(Arrays.asList("level1", "ALL-LEVEL3"));
		// An "ALL-" level after level1 still brings in the level2 product, so an all-level entry
		// reaches past the levels listed.
		RetrievalResultbean result = server.doDirectDownload(bean(114, element("RetrievalType", "OBSERVATION",
			"OBSERVATION.OBSERVATION_OID", 100, "PRODUCT_LEVEL", levels, "REQID", 114)), USER);
		assertTrue(entries(result).containsKey("dl114/1342100100/level2/HPPPMAPR/hpacs1342100100_20hppmapr.fits"));
	}

	@Test
	public void userNameWithAQuoteIsCheckedLikeAnyOther() throws Exception {
		UserTO user = new UserTO("o'neil", "");
		// A user name containing a quote gets access level "2" for the SPIRE observation, checked
		// like any other name.
		assertEquals("2", server.getHasAccessForObservation(element("OBSERVATION.OBSERVATION_ID", "1342100101",
			"INSTRUMENT.INSTRUMENT_NAME", "SPIRE"), user));
		RetrievalResultbean result = server.doDirectDownload(bean(115, element("RetrievalType", "PRODUCT",
			"PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.pal.ListContext:102'")), user);
		// The quote reaches the package name and URL unchanged.
		assertEquals("ftp://localhost/pub/o'neil115/o'neil115.tar.gz", url(result));
	}

	@Test
	public void productWithMetadataDeliversOnlyTheFitsHeader() throws Exception {
		RetrievalResultbean result = server.doDirectDownload(bean(102, element("RetrievalType", "PRODUCT",
			"PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.pal.ListContext:101'", "METADATA", true)), USER);
		assertEquals("ftp://localhost/pub/dl102/dl102.tar.gz", url(result));
		Map<String, byte[]> entries = entries(result);
		assertEquals(Collections.singleton("hpacs1342100100_20hppmapb.fits"), entries.keySet());
		// Exactly the first 2880 bytes, the header block, come back; the data block is left out.
		assertArrayEquals(Arrays.copyOf(FITS, 2880), entries.get("hpacs1342100100_20hppmapb.fits"));
	}

	@Test
	public void productWithMetadataThatIsNotFitsDeliversTheWholeFileAndKeepsIt() throws Exception {
		// This product's file is plain text, not FITS, so the whole file is delivered.
		RetrievalResultbean result = server.doDirectDownload(bean(113, element("RetrievalType", "PRODUCT",
			"PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.pal.ListContext:103'", "METADATA", true)), USER);
		String name = "products/hpacs1342100100_10hppavg.fits";
		assertArrayEquals(name.getBytes(StandardCharsets.US_ASCII), entries(result).get("hpacs1342100100_10hppavg.fits"));
		// The repository file must still be there after the metadata request.
		assertTrue(new File(ServerFixture.REPOSITORY, name).isFile());
	}

	@Test
	public void requestFileIsDeliveredButNotOneOutsideItsFolder() throws Exception {
		RetrievalResultbean result = server.doDirectDownload(bean(103, element("RetrievalType", "REQUESTFILE_XML",
			"REQUESTFILE_XML", REQUEST_FILE)), USER);
		assertEquals(Collections.singleton(REQUEST_FILE), entries(result).keySet());

		// A name that climbs out of the request file folder with "../" is refused with
		// PROBLEMS_IN_PROCESS and the message checked below.
		result = server.doDirectDownload(bean(104, element("RetrievalType", "REQUESTFILE_XML",
			"REQUESTFILE_XML", "../1342100100-escape.xml")), USER);
		assertEquals(RetrievalResultbean.PROBLEMS_IN_PROCESS, result.getErrorCode());
		assertTrue(result.getErrorMessage(), result.getErrorMessage().contains("Invalid request file name"));
	}

	@Test
	public void observationWhoseRequestFileIsCutShortFailsRatherThanLeaveOutItsProducts() throws Exception {
		// The request file stops in the middle of an item, so it cannot be parsed.
		ServerFixture.repositoryFile("request_files/v14.2.0/1342100105-herschel.ia.obs.ObservationContext-1.xml",
			"<request><item distributionPath='/1342100105/level2/psrcPLW'".getBytes(StandardCharsets.US_ASCII));
		RetrievalResultbean result = server.doDirectDownload(bean(190, element("RetrievalType", "OBSERVATION",
			"OBSERVATION.OBSERVATION_OID", 105, "PRODUCT_LEVEL", new Vector(Collections.singletonList("level2")), "REQID", 190)),
			USER);
		// The download reports a failure instead of a package missing that observation's products.
		assertEquals(RetrievalResultbean.PROBLEMS_IN_PROCESS, result.getErrorCode());
	}

	@Test
	public void postcardOfAProprietaryObservationGoesToTheUsersArea() throws Exception {
		// OID 101 is still in its proprietary period for this user, so the URL carries the user
		// ("dl@") and the package goes to the user's area.
		RetrievalResultbean result = server.doDirectDownload(bean(105, element("RetrievalType", "POSTCARD",
			"OBSERVATION.OBSERVATION_OID", 101)), USER);
		assertEquals("ftp://dl@localhost/dl105/dl105.tar.gz", url(result));
		assertEquals(Collections.singleton("1342100101.jpg"), entries(result).keySet());
	}

	@Test
	public void postcardFitsOfAProprietaryProductGoesToTheUsersArea() throws Exception {
		String urn = "'urn:hsa:herschel.ia.dataset.Product:105'";
		// The same quoted URN serves as both HCSS_URN and PRODUCT_OID of the element.
		RetrievalResultbean result = server.doDirectDownload(bean(106, element("RetrievalType", "POSTCARDFITS",
			"PRODUCT.HCSS_URN", urn, "PRODUCT.PRODUCT_OID", urn)), USER);
		assertEquals("ftp://dl@localhost/dl106/dl106.tar.gz", url(result));
		assertEquals(Collections.singleton("hspire1342100101_browse.fits"), entries(result).keySet());
	}

	@Test
	public void standaloneProductsComeWithTheReadme() throws Exception {
		RetrievalResultbean result = server.doDirectDownload(bean(107, element("RetrievalType", "STANDALONE",
			"OBSERVATION.OBSERVATION_OID", 104, "INSTRUMENT.INSTRUMENT_NAME", "PACS",
			"OBSERVING_MODE.OBSERVING_MODE_NAME", "'PacsPhotoDL'", "REQID", 107,
			"PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.dataset.Product:111'")), USER);
		assertEquals("ftp://localhost/pub/dl107/dl107.tar.gz", url(result));
		// Only product 111's file is packed with the README; the other standalone file of that
		// observation stays out.
		assertEquals(new HashSet<String>(Arrays.asList("dl107/README.pdf",
			"dl107/hpacs_1342100104_20hpppmapb_1500000000000.fits.gz")), entries(result).keySet());
	}

	@Test(expected = AuthorizationException.class)
	public void observationOfAnotherUsersProprietaryPeriodIsRefused() throws Exception {
		// OID 102 is in another user's proprietary period, so the download throws
		// AuthorizationException instead of returning an error code.
		server.doDirectDownload(bean(108, element("RetrievalType", "OBSERVATION", "OBSERVATION.OBSERVATION_OID", 102)),
			USER);
	}

	@Test
	public void asynchronousDownloadAnswersTheUrlAndIsLogged() throws Exception {
		// The asynchronous call answers the URL as a string, and the package must already exist
		// when it returns.
		String url = server.doAsynchronousDownload(bean(109, element("RetrievalType", "PRODUCT",
			"PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.pal.ListContext:102'")), USER);
		assertEquals("ftp://localhost/pub/dl109/dl109.tar.gz", url);
		assertTrue(ServerFixture.deliveredFile(new URL(url)).isFile());

		// Reads this request's row back from DATA_RETRIEVAL_LOG through the wrapper, selecting
		// five columns filtered on REQ_ID = 109.
		QueryBean query = new QueryBean();
		List<SelectionItem> columns = new ArrayList<SelectionItem>();
		for (String column : new String[] {"USER_NAME", "ORIGIN", "START_TIME", "END_TIME", "STATUS"}) {
			columns.add(new AttributeItem(new Attribute("DATA_RETRIEVAL_LOG", column)));
		}
		query.setSelectionItems(columns);
		query.setSearchFilter(new Comparison(Comparison.Type.EQ, new AttributeItem(new Attribute("DATA_RETRIEVAL_LOG",
			"REQ_ID")), new LiteralItem(109, LiteralType.INTEGER)));
		ResultBean log = HSADataDistributionServer.HSA_QUERY_MANAGER_WRAPPER.executeQuery(query, USER);
		// The download must have logged exactly one row.
		assertEquals(1, log.size());
		Map row = log.nextItem().getAttributes();
		assertEquals("dl", row.get("DATA_RETRIEVAL_LOG.USER_NAME"));
		// The row is marked ASYNCHRONOUS with status "F" and has both start and end times.
		assertEquals("ASYNCHRONOUS", row.get("DATA_RETRIEVAL_LOG.ORIGIN"));
		assertTrue(row.get("DATA_RETRIEVAL_LOG.START_TIME") != null && row.get("DATA_RETRIEVAL_LOG.END_TIME") != null);
		assertEquals("F", row.get("DATA_RETRIEVAL_LOG.STATUS"));
	}

	@Test
	public void querySizeGivesMegabytes() throws Exception {
		// The size is in megabytes: the FITS product has 2 × 2880 = 5760 bytes, 5760 / 1048576 ≈
		// 0.0054932, compared within 1e-9.
		assertEquals(2 * 2880 / (1024f * 1024f), server.doQuerySize(bean(110, element("RetrievalType", "PRODUCT",
			"PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.pal.ListContext:101'")), USER), 1e-9);
	}

	@Test
	public void queryPostcardsGivesOneUrlPerPostcardOrItsPlaceholder() throws Exception {
		// Three postcard elements and one product element; only the postcard elements produce
		// URLs.
		RetrievalResultbean result = server.doQueryPostcards(bean(111,
			element("RetrievalType", "POSTCARD", "OBSERVATION.OBSERVATION_OID", 100),
			element("RetrievalType", "POSTCARD", "OBSERVATION.OBSERVATION_OID", 102),
			element("RetrievalType", "POSTCARD", "OBSERVATION.OBSERVATION_OID", 103),
			element("RetrievalType", "PRODUCT", "PRODUCT.HCSS_URN", "'urn:hsa:herschel.ia.pal.ListContext:101'")), USER);
		List<String> urls = new ArrayList<String>();
		// Every URL must name a file that was really copied to the FTP area.
		for (URL url : result.getDataLocationsArray()) {
			assertTrue(ServerFixture.deliveredFile(url).isFile());
			urls.add(url.toString());
		}
		// Sorted because the element set, and so the URL order, is unordered.
		Collections.sort(urls);
		// OID 100 gives its own postcard, OID 102 the access-restricted image and OID 103 the
		// not-available image.
		assertEquals(Arrays.asList("ftp://localhost/pub/dl111/1342100100.jpg",
			"ftp://localhost/pub/dl111/ehsapostcardAccessRestricted.jpg",
			"ftp://localhost/pub/dl111/ehsapostcardNotAvailable.jpg"), urls);
	}

	@Test
	public void hasAccessForObservationTellsEndedRunningAndUnauthorizedPeriods() throws Exception {
		// OIDs 100, 101 and 102 answer "0", "1" and "2", the order named in the test name: ended,
		// running and unauthorized periods.
		for (int access = 0; access < 3; access++) {
			assertEquals(String.valueOf(access), server.getHasAccessForObservation(
				element("OBSERVATION.OBSERVATION_OID", 100 + access), USER));
		}
	}

	@Test
	public void standAloneProductsIDsKeepTheNewerVersionOfAProduct() throws Exception {
		ResultBean pacs = server.doGetStandAloneProductsIDs(element("OBSERVATION.OBSERVATION_OID", 104,
			"INSTRUMENT.INSTRUMENT_NAME", "PACS", "OBSERVING_MODE.OBSERVING_MODE_NAME", "'PacsPhotoDL'"), USER);
		ResultBean spire = server.doGetStandAloneProductsIDs(element("OBSERVATION.OBSERVATION_OID", 105,
			"INSTRUMENT.INSTRUMENT_NAME", "SPIRE", "OBSERVING_MODE.OBSERVING_MODE_NAME", "'SpirePhotoDL'"), USER);
		// PACS keeps one row, product 111, of the two versions of the same product, along with its
		// file name and search key.
		assertEquals(1, pacs.size());
		Map item = pacs.nextItem().getAttributes();
		assertEquals(111, item.get("PRODUCT.PRODUCT_OID"));
		assertEquals("hpacs_1342100104_20hpppmapb_1500000000000.fits.gz", item.get("PRODUCT.HCSS_FILE_NAME"));
		assertEquals("Pacs Photometer", item.get("OBSERVING_MODE.SEARCH_KEY"));
		// SPIRE also keeps one row, product 121.
		assertEquals(1, spire.size());
		assertEquals(121, spire.nextItem().getAttributes().get("PRODUCT.PRODUCT_OID"));
	}

	@Test
	public void deleteRetrievalRemovesADeliveredRequestOnly() throws Exception {
		// A request-file package serves as a delivered request that can then be deleted.
		RetrievalResultbean result = server.doDirectDownload(bean(112, element("RetrievalType", "REQUESTFILE_XML",
			"REQUESTFILE_XML", REQUEST_FILE)), USER);
		File delivered = ServerFixture.deliveredFile(result.getDataLocationsArray().get(0));
		assertTrue(delivered.isFile());
		// Deletion answers PROCESS_OK as an Integer.
		assertEquals(Integer.valueOf(RetrievalResultbean.PROCESS_OK), server.doDeleteRetrieval(result));
		// The whole request folder is removed, not just the package.
		assertFalse(delivered.getParentFile().exists());
		try {
			// Request 199 was never delivered, so deleting it throws RemoteServiceException.
			RetrievalResultbean never = new RetrievalResultbean(199);
			never.setUserName(USER.getUserName());
			server.doDeleteRetrieval(never);
			fail("A request never delivered was deleted");
		} catch (RemoteServiceException expected) {
		}
	}
}
