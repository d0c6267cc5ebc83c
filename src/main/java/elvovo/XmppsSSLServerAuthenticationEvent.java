/*
 * Event carrying a certificate's encoded bytes, subject, issuer and a status string, plus an
 * accept flag.
 */
package elvovo;

import java.util.EventObject;

public class XmppsSSLServerAuthenticationEvent extends EventObject {
  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  /**
   * Starts false. Because the field is public and mutable, a listener can set it.
   */
  public boolean accept;

  public XmppsSSLServerAuthenticationEvent(Object source) {
      super(source);

      this.certEncoded = null;
      this.certSubject = null;
      this.certIssuer = null;
      this.status = null;
      this.accept = false;
  }
}
