/*
 * Checks the DDQueryBeanFactory lookups, the UPDP download and request listing, and the on-demand
 * log write against the query manager and data distribution server that ServerFixture starts once
 * for the test run. Each test calls a static factory method or the shared wrapper as user "user1"
 * and compares the answer with the rows it expects from the test data. No test depends on another,
 * but all of them share one running server, so rows written by one test, such as the on-demand
 * entry "qm-test-1", stay visible to the rest.
 */
package esac.archive.hsa.dl.hdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.absi.modules.dl.dd.dbase.QueryBeanFactory;
import esac.archive.absi.modules.dl.dd.util.FilePath;
import esac.archive.hsa.common.model.transferobjects.controls.OnDemandResultTO;
import esac.archive.hsa.dl.hdd.factory.DDQueryBeanFactory;
import esac.archive.hsa.dl.hdd.rmi.HSADataDistributionServer;
import esac.archive.hsa.dl.hdd.rmi.HsaQueryManagerWrapper;
import esac.archive.hsa.dl.hdd.updp.UPDPManager;
import esac.archive.hsa.dl.hdd.updp.UpdpDataState;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The project's queries and log calls answered by the query manager stand-in over querymanager-test.sql. */
public class QueryManagerTest {

	/**
	 * The static wrapper of the server class is read when this class loads; tests only use it
	 * after startQueryManager has let the fixture set the query manager host and port.
	 */
	private static final HsaQueryManagerWrapper WRAPPER = HSADataDistributionServer.HSA_QUERY_MANAGER_WRAPPER;
	private static final UserTO USER = new UserTO("user1", "");
	/** The query manager, with the server, over the test data. */
	@BeforeClass
	public static void startQueryManager() throws Exception {
		// The fixture starts both servers on the first call only; when another test class got
		// there first, this call just returns the server that is already running.
		ServerFixture.server();
	}

	@Test
	public void observationOidByIdAndInstrument() throws Exception {
		// One observation id gives two OIDs, 3 for PACS and 4 for SPIRE, so the instrument
		// argument is what picks the row.
		assertEquals(Integer.valueOf(3), DDQueryBeanFactory.getObservationOID(USER, "1342200003", "PACS"));
		assertEquals(Integer.valueOf(4), DDQueryBeanFactory.getObservationOID(USER, "1342200003", "SPIRE"));
	}

	@Test
	public void observationOidByClassTypeAndUrnVersion() throws Exception {
		// With a null class type, the URN version "2" alone narrows observation 1342200001 to OID
		// 1.
		assertEquals(Integer.valueOf(1), DDQueryBeanFactory.getObservationOID(USER, "1342200001", null, "2"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void observationOidOfAnotherUrnVersionIsNotFound() throws Exception {
		// The same observation under URN version "1" has no row, and the factory reports that by
		// throwing IllegalArgumentException rather than returning null.
		DDQueryBeanFactory.getObservationOID(USER, "1342200001", null, "1");
	}

	@Test
	public void filesForTwoLevels() throws Exception {
		Set<String> urns = new TreeSet<String>();
		// Each returned file is a String[] whose element 2 holds the product URN; the TreeSet
		// makes the check ignore row order and repeated URNs across the two levels.
		for (Object file : DDQueryBeanFactory.getFilesForObservation(USER, 1, null,
				new Vector<String>(Arrays.asList("level1", "level2")))) {
			urns.add(((String[]) file)[2]);
		}
		assertEquals(new TreeSet<String>(Arrays.asList("urn:hsa:herschel.ia.obs.ObservationContext:1",
			"urn:hsa:herschel.ia.pal.ListContext:2", "urn:hsa:herschel.ia.pal.ListContext:3")), urns);
	}

	@Test
	public void productPropEndIsTheEarliestOfItsObservations() throws Exception {
		// The URN is passed with its own single quotes, as every URN and mode name in these tests
		// is; both sides are compared as epoch milliseconds, and Timestamp.valueOf reads the text
		// in the JVM's default zone.
		Date propEnd = DDQueryBeanFactory.getProductPropEnd(USER, "'urn:hsa:herschel.ia.pal.ListContext:6'");
		assertEquals(Timestamp.valueOf("2029-01-01 00:00:00").getTime(), propEnd.getTime());
	}

	@Test
	public void observationAccessForOwnerAndOther() throws Exception {
		// Access to OID 1 holds for its owner "owner1" and is refused for any other name.
		assertTrue(DDQueryBeanFactory.getObservationAccess(USER, 1, "owner1"));
		assertFalse(DDQueryBeanFactory.getObservationAccess(USER, 1, "other"));
	}

	@Test
	public void obsMode() throws Exception {
		assertEquals("PacsPhoto", DDQueryBeanFactory.getObsMode(USER, "'PacsPhoto'"));
	}

	@Test(expected = NoSuchElementException.class)
	public void unknownObsMode() throws Exception {
		// A mode with no row makes the factory throw NoSuchElementException rather than return
		// null.
		DDQueryBeanFactory.getObsMode(USER, "'NoSuchMode'");
	}

	@Test
	public void spgFromImportLog() throws Exception {
		assertEquals("SPG v14.2.0", DDQueryBeanFactory.getSpgFromImportLog(USER, "obs_1342200001.xml"));
	}

	@Test
	public void updpDataFilesAreImagesSpectraAndCubes() throws Exception {
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		// The element carries only the UPDP request OID, 1, under its qualified column key.
		values.put("UPDP_REQUEST.REQUEST_OID", 1);
		Set<String> paths = new TreeSet<String>();
		// Each returned item is a FilePath, and only its path string is compared.
		for (Object path : new UpdpDataState().updpDownload(new RetrievalElement(values), USER, WRAPPER)) {
			paths.add(((FilePath) path).getPath());
		}
		// Expected paths are REPOTOPLEVEL, which the fixture set to the test repository, plus the
		// request's folder; the trailing slash lets a file name be appended directly.
		String folder = EnvironmentDefs.REPOTOPLEVEL + "/updp/updp_request_1.xml/";
		assertEquals(new TreeSet<String>(Arrays.asList(folder + "cube_1.fits", folder + "image_1.fits",
			folder + "spectrum_1.fits")), paths);
	}

	@Test
	public void activeUpdpRequestsOfAnObservation() throws Exception {
		UPDPManager manager = new UPDPManager();
		// The manager gets its wrapper through the setter and needs it before any query.
		manager.setHsaQueryManagerWrapper(WRAPPER);
		assertEquals(Arrays.asList(1), manager.getUpdpRequestOidAssociatedToObservationId("1342200001"));
	}

	@Test
	public void onDemandEntryIsStored() throws Exception {
		Date start = new Date();
		// Arguments run request id, instrument, status "W", profile, start time, observation id,
		// user name, an empty string and the mail address.
		WRAPPER.insertOnDemand("qm-test-1", "PACS", "W", "default", start, 1342200001L, "user1", "", "user1@example.org");
		OnDemandResultTO query = new OnDemandResultTO();
		query.setRequestId("qm-test-1");
		// The lookup object carries only the request id, and the stored entry comes back with
		// every other field filled in.
		OnDemandResultTO stored = WRAPPER.getQueryManagerService().doGetOnDemandLog(query);
		assertEquals("user1", stored.getUsername());
		assertEquals("user1@example.org", stored.getEmail());
		assertEquals("W", stored.getStatusValues());
		assertEquals("PACS", stored.getInstrument());
		assertEquals(Long.valueOf(1342200001L), stored.getObservationId());
		// Start times are compared in milliseconds, so the log must keep the Date to the
		// millisecond.
		assertEquals(start.getTime(), stored.getStartTime().getTime());
	}
}
