/*
 * Event object that carries the server certificate's encoded bytes, subject, issuer and status
 * text, plus an accept flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class SoapsSSLServerAuthenticationEvent extends EventObject
{
  public byte[] certEncoded = null;
  public String certSubject = null;
  public String certIssuer = null;
  public String status = null;
  public boolean accept = false;

  public SoapsSSLServerAuthenticationEvent(Object source)
  {
    super(source);
  }

}
