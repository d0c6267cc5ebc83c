/*
 * Server certificate notification with encoded bytes, subject, issuer and status text, plus an
 * accept flag that starts false and that a listener may set.
 */
package elvovo;

import java.util.EventObject;

public class LdapsSSLServerAuthenticationEvent extends EventObject {

  public byte[] certEncoded =  null;
  public String certSubject =  null;
  public String certIssuer =  null;
  public String status =  null;
  public boolean accept =  false;

  public LdapsSSLServerAuthenticationEvent(Object source) {
    super(source);
  }

}
