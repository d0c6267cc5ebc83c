/*
 * Event for SSLServerAuthentication carrying the server certificate bytes, its subject, issuer and
 * status text, plus an accept flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class NntpsSSLServerAuthenticationEvent extends EventObject {
public byte[] certEncoded;
public String certSubject;
public String certIssuer;
public String status;
public boolean accept;

public NntpsSSLServerAuthenticationEvent(Object source) {
  super(source);
  certEncoded = null;
  certSubject = null;
  certIssuer = null;
  status = null;
  accept = false;
}
}
