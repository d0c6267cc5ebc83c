/*
 * Event carrying certificate data (encoded bytes, subject and issuer) and a status string, all
 * null at first. It also has a public accept flag that starts false and that a handler can assign.
 */
package elvovo;

import java.util.EventObject;

public class WebformsSSLServerAuthenticationEvent extends EventObject {
  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  public WebformsSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }
}
