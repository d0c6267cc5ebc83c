package ValleMex;

import java.net.Socket;

public class SecureSocketConnector extends FirewallSettings {

	public SecureSocketConnector(Object PfxGroup, Object PfxEvent) {
		this(PfxGroup, null, PfxEvent);
	}

	/**
	 * A null socket (via the two-argument constructor) leaves socket creation to the base class.
	 */
	public SecureSocketConnector(Object PfxGroup, Socket socket, Object PfxEvent) {
		super(PfxGroup, socket, PfxEvent);
		try {
			// Any failure to select a provider is rethrown unchecked, so construction never yields
			// an unsecured connector.
			setSSLProvider("*");
		} catch (ConnException e) {
			throw new RuntimeException("Could not find Security Provider");
		}

	}
}
