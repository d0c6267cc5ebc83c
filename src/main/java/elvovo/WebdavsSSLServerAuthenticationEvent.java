package elvovo;

// Fired after the server presents its certificate to the client.
public class WebdavsSSLServerAuthenticationEvent extends java.util.EventObject {

  // The server certificate to be authenticated.
  public byte[] certEncoded;
  // The subject of the certificate: a comma separated list of fields and values
  // (C = Country, CN = Common Name, E = Email Address, L = Locality,
  // O = Organization, OU = Organizational Unit, S = State or Province).
  public String certSubject;
  // The issuer of the certificate, in the same format as certSubject.
  public String certIssuer;
  // A textual description of the certificate validation result.
  public String status;
  // If not set to true, an error is generated and the SSL handshake fails.
  public boolean accept;

  /** Constructor for WebdavsSSLServerAuthenticationEvent. */
  public WebdavsSSLServerAuthenticationEvent(Object source) {
    // accept starts false, so unless a listener sets it to true the handshake fails; other fields
    // start null until the sender fills them.
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }
}
