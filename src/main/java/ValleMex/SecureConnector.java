/*
 * Builds an LdapConnection that selects SSL provider "*" on construction, turning a ConnException
 * into a RuntimeException.
 */
package ValleMex;

public class SecureConnector extends LdapConnection {

	public SecureConnector(Object socketEventListener, Object owner) {
		super(socketEventListener, owner);
		try {
			setSSLProvider("*");
		} catch (ConnException e) {
			throw new RuntimeException("Could not find Security Provider");
		}
	}
}
