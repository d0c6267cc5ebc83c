package ValleMex;

public class SslEventForwarder extends TcpServer implements SslForwarderMarker {
  private SecureConnectionListener listener2;
  /** Default constructor. */
  public SslEventForwarder(Object parent, Object lock) {
    super(parent, lock);
    // Only a SecureConnectionListener parent receives events; otherwise every callback is dropped.
    // A setSSLStartMode failure is ignored.
    if (parent instanceof SecureConnectionListener) {
      listener2 = (SecureConnectionListener)parent;
      try { setSSLStartMode(0);} catch (ConnException ste) {}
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
    // Both directions use the same callback with the connection being secured. The listener
    // answers through accept.
    if (listener2 != null)
      listener2.fireSSLClientAuthentication(sslSlot, certEncoded, subjectFields, issuerFields, status, accept);
    }

  public void onEncryptedOut(byte[] certEncoded, String subjectFields,
    String issuerFields, String status, boolean[] accept) {
    if (listener2 != null)
      listener2.fireSSLClientAuthentication(sslSlot, certEncoded, subjectFields, issuerFields, status, accept);
    }

  public void onSecureMessage(String message) {
    if (listener2 != null)
      listener2.fireSSLStatus(sslSlot, message);    
    }
}
