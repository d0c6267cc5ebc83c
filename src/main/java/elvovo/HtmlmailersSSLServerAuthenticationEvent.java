/*
 * Carries the server certificate as encoded bytes plus subject, issuer and status text, with a
 * public accept flag that starts false.
 */
package elvovo;

public class HtmlmailersSSLServerAuthenticationEvent
    extends java.util.EventObject {
  public byte[] certEncoded = null;
  public String certSubject = null;
  public String certIssuer = null;
  public String status = null;
  public boolean accept = false;

  // Constructor.
  public HtmlmailersSSLServerAuthenticationEvent(Object source) {
    super(source);
  }

}
