/*
 * Puts thirteen repository files under updp/ once, then sends UPDP requests of each retrieval type
 * and checks what comes back. Each test builds elements with element or selected, and download
 * packs them into one RetrievalBean sent to the server as the updp user over FTP. delivered then
 * demands PROCESS_OK and exactly one URL, which assertOneFile checks as a single file and entries
 * opens as a package. Every download uses its own request id, and that id names the pub/updpNNN
 * folder of the expected URL.
 */
package esac.archive.hsa.dl.hdd.updp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.hsa.dl.hdd.ServerFixture;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * UPDP downloads of each type through the remote call, on the requests of data/updp.sql.
 */
public class UpdpDownloadTest {

	@BeforeClass
	public static void writeRepository() throws Exception {
		// Each file holds its own path as bytes, so none is empty; req503 holds the one file of
		// the inactive request.
		String[] files = {"req500/a_img.fits", "req500/a_spec.fits", "req500/a_cube.fits", "req500/a_pc.png",
			"req500/a_cat.fits", "req500/docA.pdf", "req501/b_img.fits", "req501/b_cat1.fits",
			"req501/b_cat2.fits", "req501/docB.pdf", "req502/c_pacs.fits", "req502/c_spire.fits", "req503/old.fits"};
		for (String file : files) {
			ServerFixture.repositoryFile("updp/" + file, file.getBytes());
		}
	}

	@Test
	public void dataPacksImageSpectrumAndCube() throws Exception {
		// Only the three fits files of request 500 go into the data package; its catalogue,
		// postcard and document stay out.
		assertEquals(Arrays.asList("kwA/a_cube.fits", "kwA/a_img.fits", "kwA/a_spec.fits"),
			entries(download(501, element("UPDP_DATA", 500)), "ftp://localhost/pub/updp501/kwA_Data.tar.gz"));
	}

	@Test
	public void postcardsArePackedAndNoneGivesNull() throws Exception {
		assertEquals(Arrays.asList("kwA/a_pc.png"),
			entries(download(502, element("UPDP_POSTCARDS", 500)), "ftp://localhost/pub/updp502/kwA_Postcards.tar.gz"));
		// With no postcards for request 501 the result is null, not a bean carrying an error code.
		assertNull(download(503, element("UPDP_POSTCARDS", 501)));
	}

	@Test
	public void selectedTakesTheRequestsObservationsAndOnlyTheAskedInstrumentOfAParallelOne() throws Exception {
		Hashtable parallel = selected("1342500003");
		// The second element is a parallel observation narrowed to PACS, so c_spire.fits of the
		// same request is left out; both elements share one package named after request 504, with
		// entries grouped by observation id.
		parallel.put("UPDP_FILES_OBSERVATION.INSTRUMENT_NAME", "PACS");
		// 1342500002 (a_cube.fits of the same request) is not asked, nor is the inactive request 503
		assertEquals(Arrays.asList("kwA/1342500001/a_cat.fits", "kwA/1342500001/a_img.fits",
			"kwA/1342500001/a_pc.png", "kwA/1342500001/a_spec.fits", "kwC/1342500003/c_pacs.fits"),
			entries(download(504, selected("1342500001"), parallel), "ftp://localhost/pub/updp504/UPDP_504.tar.gz"));
	}

	@Test
	public void fullPacksAllFilesTheDocumentAndTheCatalogue() throws Exception {
		// The full package keeps data and postcard entries under kwA/ but puts the catalogue and
		// the document under req500/, their repository folder.
		assertEquals(Arrays.asList("kwA/a_cube.fits", "kwA/a_img.fits", "kwA/a_pc.png", "kwA/a_spec.fits",
			"req500/a_cat.fits", "req500/docA.pdf"),
			entries(download(505, element("UPDP_FULL", 500)), "ftp://localhost/pub/updp505/kwA.tar.gz"));
	}

	@Test
	public void documentIsDeliveredAsOneFileAndAMissingOneIsReported() throws Exception {
		assertOneFile(download(506, element("UPDP_DOCUMENTS", 500)), "ftp://localhost/pub/updp506/docA.pdf");
		// docC.pdf of request 502 is not in the repository
		RetrievalResultbean missing = download(510, element("UPDP_DOCUMENTS", 502));
		// A missing document fails the request with PROBLEMS_IN_PROCESS and a null URL list rather
		// than an empty one.
		assertEquals(RetrievalResultbean.PROBLEMS_IN_PROCESS, missing.getErrorCode());
		assertNull(missing.getDataLocationsArray());
	}

	@Test
	public void catalogueIsOneFileOrAPackageOrNull() throws Exception {
		// One catalogue file is delivered as it is, two are packed, and request 502 with none
		// gives null.
		assertOneFile(download(507, element("UPDP_CATALOGUE", 500)), "ftp://localhost/pub/updp507/a_cat.fits");
		assertEquals(Arrays.asList("kwB/b_cat1.fits", "kwB/b_cat2.fits"),
			entries(download(508, element("UPDP_CATALOGUE", 501)), "ftp://localhost/pub/updp508/kwB_Catalogue.tar.gz"));
		assertNull(download(509, element("UPDP_CATALOGUE", 502)));
	}

	@Test
	public void aFailedQueryOfTheFilesIsThrownAndNothingIsPacked() throws Exception {
		// The returned server is unused; the downloads below call UPDPManager directly so that the
		// failing wrapper can be passed in.
		ServerFixture.server();
		Exception failure = new Exception("query failed");
		HsaQueryManagerWrapper failingFileQueries = new HsaQueryManagerWrapper() {
			public ResultBean executeQuery(QueryBean queryBean, UserTO user) throws Exception {
				// QueryBean.toString gives the query text with literals inline, so any query
				// naming the FILENAME column fails and every other one reaches the real wrapper.
				if (queryBean.toString().contains("FILENAME")) {
					throw failure;
				}
				return super.executeQuery(queryBean, user);
			}
		};
		for (Hashtable values : Arrays.asList(element("UPDP_DATA", 500), element("UPDP_POSTCARDS", 500),
				element("UPDP_FULL", 500), element("UPDP_CATALOGUE", 500), selected("1342500001"))) {
			RetrievalBean bean = new RetrievalBean("updp", "FTP", new HashSet(Arrays.asList(new RetrievalElement(values))));
			bean.setReqID(511);
			try {
				new UPDPManager().doUPDPDataDownload(bean, "updp", failingFileQueries);
				// fail throws an AssertionError, which the catch of Exception does not take, so a
				// request that is delivered still ends the test.
				fail(values + " was delivered");
			} catch (Exception e) {
				// The very exception thrown by the query must reach the caller, not a wrapper
				// around it.
				assertSame(failure, e);
			}
		}
	}

	private static Hashtable element(String type, int requestOid) {
		Hashtable values = new Hashtable();
		values.put("RetrievalType", type);
		values.put("UPDP_REQUEST.REQUEST_OID", requestOid);
		return values;
	}

	private static Hashtable selected(String observationId) {
		Hashtable values = new Hashtable();
		values.put("RetrievalType", "UPDP_SELECTED");
		values.put("UPDP_FILES_OBSERVATION.OBSERVATION_ID", observationId);
		return values;
	}

	private static RetrievalResultbean download(int reqId, Hashtable... elements) throws Exception {
		HashSet set = new HashSet();
		for (Hashtable values : elements) {
			set.add(new RetrievalElement(values));
		}
		RetrievalBean bean = new RetrievalBean("updp", "FTP", set);
		bean.setReqID(reqId);
		return ServerFixture.server().doUPDPDataDownload(bean, new UserTO("updp", ""));
	}

	private static File delivered(RetrievalResultbean result, String url) {
		assertEquals(RetrievalResultbean.PROCESS_OK, result.getErrorCode());
		// Exactly one URL, equal as text to the expected one; deliveredFile then maps it to a
		// local file.
		assertEquals(Arrays.asList(url), result.getDataLocationsArray().stream().map(URL::toString).toList());
		return ServerFixture.deliveredFile(result.getDataLocationsArray().get(0));
	}

	private static void assertOneFile(RetrievalResultbean result, String url) {
		assertTrue(delivered(result, url).isFile());
	}

	private static List<String> entries(RetrievalResultbean result, String url) throws Exception {
		delivered(result, url);
		List<String> names = new ArrayList<String>(ServerFixture.packageEntries(result.getDataLocationsArray().get(0)).keySet());
		// Sorted so that the checks do not depend on the order of entries in the package.
		Collections.sort(names);
		return names;
	}
}
