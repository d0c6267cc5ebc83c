package elvovo;

import java.util.EventObject;

/**
 * Information about the server's authenticity is reported through this event.
 **/

public class RsssSSLServerAuthenticationEvent extends EventObject {
  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  /**
   * Accept defaults to false; a listener sets it true to accept the server's certificate despite
   * the reported status.
   */
  public boolean accept;

  public RsssSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    accept = false;
  }
}
