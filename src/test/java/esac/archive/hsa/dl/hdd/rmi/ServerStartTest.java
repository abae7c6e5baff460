/*
 * Checks that ServerFixture hands out the server as its RMI stub, that a call goes through to it,
 * and that an observation access check answers "2" when no query manager can be found.
 */
package esac.archive.hsa.dl.hdd.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;
import esac.archive.hsa.dl.hdd.ServerFixture;
import esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa;

import java.util.Hashtable;

import org.junit.Test;

public class ServerStartTest {

	@Test
	public void callerReachesTheServerThroughItsStubInTheRegistry() throws Exception {
		IDataDistributionHsa server = ServerFixture.server();
		// The stub type shows that calls cross RMI rather than reaching a server object in this
		// JVM.
		assertTrue(server instanceof HSADataDistributionServer_Stub);
		assertNull(server.doGetFitsPreviewFile("1"));

		Hashtable values = new Hashtable();
		values.put("OBSERVATION.OBSERVATION_OID", 1);
		values.put("RetrievalType", "OBSERVATION");
		String serviceName = EnvironmentDefs.QUERYMANAGER_SERVICE_NAME;
		// The service name and the held query manager are both static, so the finally block resets
		// them for later tests.
		EnvironmentDefs.QUERYMANAGER_SERVICE_NAME = "NoQueryManager";
		RMIddClient.iQueryManagerHsa = null;
		try {
			// no query manager answers: the access check fails, which counts as unauthorized
			assertEquals("2", server.getHasAccessForObservation(new RetrievalElement(values), new UserTO("user", "")));
		} finally {
			EnvironmentDefs.QUERYMANAGER_SERVICE_NAME = serviceName;
			RMIddClient.iQueryManagerHsa = null;
		}
	}
}
