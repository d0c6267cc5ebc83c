package ValleMex;

/**
 * Secure variant of FtpControl with usePassive set.
 */
public class SecureSocket extends FtpControl {
  /** Default constructor */
  public SecureSocket(Object parent, Object lock) {
    super(parent, lock);
    try {
      usePassive = true;
      setSSLProvider("*");
    }
    catch (ConnException ste) {
      // A setHost failure is rethrown unchecked, so construction fails.
      throw new RuntimeException("Could not find Security Provider");
    }
  }
}
