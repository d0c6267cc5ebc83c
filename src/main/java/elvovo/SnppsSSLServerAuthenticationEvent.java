/*
 * Event object carrying a server certificate's encoded bytes, subject, issuer and status, plus an
 * accept flag that starts false and that any holder of the event can set.
 */
package elvovo;

import java.util.EventObject;

public class SnppsSSLServerAuthenticationEvent extends EventObject {
  public byte[] certEncoded = null;
  public String certSubject = null;
  public String certIssuer = null;
  public String status = null;
  public boolean accept = false;

  public SnppsSSLServerAuthenticationEvent(Object source) {
      super(source);
  }
}
