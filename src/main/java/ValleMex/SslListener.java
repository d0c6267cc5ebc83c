package ValleMex;

/**
 * Callbacks for SSL status text and for server certificate checks, which answer through accept[0].
 */
public interface SslListener {
  void fireSSLStatus(String status);
  void fireSSLServerAuthentication(byte[] certificate,
      String subjectName,
      String subject,
      String issuer,
      boolean[] accept);
}
