/*
 * A Mailer that sets SSL provider "*" at construction or throws RuntimeException.
 */
package ValleMex;

public class SslClient extends Mailer {

	public SslClient(Object context, Object listener) {
		super(context, listener);

		try {
			setSSLProvider("*");
		} catch (ConnException e) {
			throw new RuntimeException("Could not find Security Provider");
		}
	}
}
