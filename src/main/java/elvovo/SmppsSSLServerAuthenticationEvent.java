/*
 * Event presenting a server certificate's encoding, subject, issuer and status. accept is a public
 * flag that starts false and that a handler may set.
 */
package elvovo;

import java.util.EventObject;

public class SmppsSSLServerAuthenticationEvent extends EventObject {

  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  public SmppsSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }

}
