package ValleMex;

public class SslEventForwarder extends TcpServer implements SslForwarderMarker {
  private SecureConnectionListener listener2;
  /** Default constructor. */
  public SslEventForwarder(Object parent, Object lock) {
    super(parent, lock);
    // Only a SecureConnectionListener parent receives events; otherwise every callback is dropped.
    // A selectPlatform failure is ignored.
    if (parent instanceof SecureConnectionListener) {
      listener2 = (SecureConnectionListener)parent;
      try { selectPlatform(0);} catch (ConnException ste) {}
      }
    try {
      setHost("*");
    }
    catch (ConnException ste) {
      throw new RuntimeException("Could not find Security Provider");
    }
  }

  public void onEncryptedIn(byte[] certEncoded, String subjectFields,
    String issuerFields, String status, boolean[] accept) {
    // Both directions use the same callback with connection -1. The listener answers through
    // accept.
    if (listener2 != null)
      listener2.fireSSLClientAuthentication(-1, certEncoded, subjectFields, issuerFields, status, accept);
    }

  public void onEncryptedOut(byte[] certEncoded, String subjectFields,
    String issuerFields, String status, boolean[] accept) {
    if (listener2 != null)
      listener2.fireSSLClientAuthentication(-1, certEncoded, subjectFields, issuerFields, status, accept);
    }

  public void onSecureMessage(String message) {
    if (listener2 != null)
      listener2.fireSSLStatus(-1, message);    
    }
}
