/*
 * Event presenting a server certificate's encoded bytes, subject, issuer and status text. accept
 * starts false and is a public field that a handler can change.
 */
package elvovo;

public class ImapsSSLServerAuthenticationEvent extends java.util.EventObject {

  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  public ImapsSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }

}
