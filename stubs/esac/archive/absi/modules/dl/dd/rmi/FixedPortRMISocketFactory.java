package esac.archive.absi.modules.dl.dd.rmi;

import esac.archive.absi.modules.dl.dd.conf.EnvironmentDefs;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Stand-in for the archive framework class of this name, which is not available: server sockets
 * of an exported object that listen on EnvironmentDefs.DDPORT (0: any free port), so that a
 * firewall can let the calls through.
 */
public class FixedPortRMISocketFactory implements RMIServerSocketFactory, Serializable {

	private static final long serialVersionUID = 1L;

	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(Integer.parseInt(EnvironmentDefs.DDPORT));
	}

	public boolean equals(Object other) {
		return other instanceof FixedPortRMISocketFactory;
	}

	public int hashCode() {
		return FixedPortRMISocketFactory.class.hashCode();
	}
}
