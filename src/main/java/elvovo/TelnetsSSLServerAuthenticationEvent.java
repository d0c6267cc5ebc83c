/*
 * Carries the server certificate's encoded bytes, subject, issuer and status to a listener, along
 * with an accept flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class TelnetsSSLServerAuthenticationEvent extends EventObject {

  public byte certEncoded[];
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  // Creates a new event with the specified source
  public TelnetsSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }

}
