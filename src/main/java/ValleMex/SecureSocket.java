package ValleMex;

/**
 * Secure variant of FtpControl with passive set.
 */
public class SecureSocket extends FtpControl {
  /** Default constructor */
  public SecureSocket(Object parent, Object lock) {
    super(parent, lock);
    try {
      passive = true;
      setSSLProvider("*");
    }
    catch (ConnException ste) {
      // A setSSLProvider failure is rethrown unchecked, so construction fails.
      throw new RuntimeException("Could not find Security Provider");
    }
  }
}
