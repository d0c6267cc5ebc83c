/*
 * Event object describing a server certificate with its subject, issuer and status, plus a public
 * accept flag that listeners can set.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsSSLServerAuthenticationEvent extends EventObject {
  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  public WebuploadsSSLServerAuthenticationEvent(Object source) {
    super(source);
  }
}
