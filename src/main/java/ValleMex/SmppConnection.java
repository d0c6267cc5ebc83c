package ValleMex;

/**
 * SMPP client that selects the SSL provider at construction and throws unchecked if none is found.
 */
public class SmppConnection extends SmppClient {
	public SmppConnection(Object context, Object listener) {
		super(context, listener);
		try {
			setSSLProvider("*");
		} catch (ConnException e) {
			// Turned unchecked so that the constructor declares no exception.
			throw new RuntimeException("Could not find Security Provider");
		}
	}
}
