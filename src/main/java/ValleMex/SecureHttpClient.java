/*
 * Multipart HTTP client that sets SSL provider "*" when built, and throws RuntimeException if that
 * fails.
 */
package ValleMex;

public class SecureHttpClient extends MultipartHttpClient {

	public SecureHttpClient(Object SecurityManager, Object RuntimeLicense) {
		super(SecurityManager, RuntimeLicense);
    try {
      setSSLProvider("*");
    }
    catch (ConnException e) {
      throw new RuntimeException("Could not find Security Provider");
    }
	}


}
