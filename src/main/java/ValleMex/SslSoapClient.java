/*
 * A SoapClient that sets SSL provider "*" at construction or throws RuntimeException.
 */
package ValleMex;

public class SslSoapClient extends SoapClient {

	public SslSoapClient(Object context, Object listener) {
		super(context, listener);

		try {
			setSSLProvider("*");
		} catch (ConnException e) {
			throw new RuntimeException("Could not find Security Provider");
		}
	}
}
