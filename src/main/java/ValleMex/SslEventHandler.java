/*
 * Collects SSL status messages into a log and decides whether to accept a server certificate using
 * filters. fireSSLServerAuthentication stores the certificate details, then sets accept[0] to true
 * only if it was false, at least one filter is non-empty, and every non-empty filter equals its
 * value. The fingerprint filter is compared with the certificate's SHA-1 thumbprint. When all
 * filters are empty, accept[0] stays as the caller passed it.
 */
package ValleMex;

public class SslEventHandler implements SslListener  {

  // fields
  private StringBuffer log = new StringBuffer();

  public byte[] certificate;
  public String subjectFilter = "";
  public String issuerFilter = "";
  public String serialFilter = "";
  public String fingerprintFilter = "";
  public String subject = "";
  public String issuer = "";
  public String serialNumber = "";
  public String thumbprint = "";

  // methods
  public void clear() { log = new StringBuffer(); }

  public String getLog() { return log.toString(); }

  public void fireSSLServerAuthentication(byte[] Certificate, String CertEncoded, String 
      CertSubject, String CertIssuer, boolean[] accept) {

    this.certificate = Certificate;
    // The second argument is stored as serialNumber and is what serialFilter is compared against.
    this.serialNumber = CertEncoded;
    this.subject = CertSubject;
    this.issuer = CertIssuer;

    // accepts only when at least one filter is set and every set filter matches
    if(accept[0]) {
      return;
    } else if(subjectFilter.length() == 0 && issuerFilter.length() == 0 && serialFilter.length()
        == 0 && fingerprintFilter.length() == 0) {
      return;
    } else if(serialFilter.length() != 0 && !serialFilter.equals(CertEncoded)){
      return;
    } else if(subjectFilter.length() != 0 && !subjectFilter.equals(CertSubject)){
      return;
    } else if(issuerFilter.length() != 0 && !issuerFilter.equals(CertIssuer)){
      return;
    } else if(fingerprintFilter.length() != 0){
      KeyStoreCertificate cert = new KeyStoreCertificate(null, new Object());
      try {
        // If parsing fails the exception is ignored, and the thumbprint comparison below still
        // decides.
        cert.setCertificate(Certificate);
      } catch(ConnException e) {
      }

      if(!fingerprintFilter.equals(cert.getThumbprintSHA1())){
        return;
      }
    }

    accept[0] = true; 
  }

  public void fireSSLStatus(String status) {
    // Each status is appended followed by CRLF; clear starts a new empty log.
    log.append(status + "\r\n");
  }
}
