/*
 * Builds a FirewallSettings-based connector that selects SSL provider "*" on construction,
 * rethrowing any ConnException as a RuntimeException.
 */
package ValleMex;

import java.net.Socket;

public class SecureSocketConnector extends FirewallSettings {

	public SecureSocketConnector(Object socketEventListener, Object owner) {
		// Delegates with a null socket, so provider selection still runs.
		this(socketEventListener, null, owner);
	}

	public SecureSocketConnector(Object socketEventListener, Socket socket, Object owner) {
		super(socketEventListener, socket, owner);
		try {
			setSSLProvider("*");
		} catch (ConnException e) {
			throw new RuntimeException("Could not find Security Provider");
		}

	}
}
