/*
 * Holds the encoded certificate, subject, issuer and status for a listener to inspect, plus a
 * writable accept flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class IpportsSSLServerAuthenticationEvent
    extends EventObject {

  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  public IpportsSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }

}
