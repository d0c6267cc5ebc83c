/*
 * XmppAgent subclass that sets SSL provider "*" when built, and throws RuntimeException if that
 * fails.
 */
package ValleMex;

public class SecureImClient extends XmppAgent {

	public SecureImClient(Object SecurityManager, Object RuntimeLicense) {
		super(SecurityManager, RuntimeLicense);
    try {
      setSSLProvider("*");
    }
    catch (ConnException e) {
      throw new RuntimeException("Could not find Security Provider");
    }
	}


}
