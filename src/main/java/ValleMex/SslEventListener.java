package ValleMex;

/**
 * Receives SSL events.
 */
public interface SslEventListener {
  /** Informs on the peer's certificate. */
  public void fireSSLClientAuthentication(int connection, byte[] certEncoded, String subjectFields, String issuerFields, String status, boolean[] accept);
  /** Reports an SSL status message. */
  public void fireSSLStatus(int connection, String statusMessage);
}
