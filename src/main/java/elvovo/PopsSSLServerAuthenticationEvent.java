package elvovo;

import java.util.EventObject;

/**
 * Raised while verifying the server certificate; a listener may set accept to true to override the
 * verdict, so the sender must read it back after dispatch.
 */
public class PopsSSLServerAuthenticationEvent extends EventObject {
  /* 
   * The certificate received from the server (PEM/base64 encoded).
   */
  public byte[] certEncoded = null;

  /* 
   * The subject of the server certificate presented.
   */
  public String certSubject = null;

  /* 
   * The subject of the certificate issuer (CA).
   */
  public String certIssuer = null;

  /* 
   * A message describing the reason the certificate verification failed.
   */
  public String status = null;

  /* 
   * Whether to accept the certificate.
   */
  public boolean accept = false;

  public PopsSSLServerAuthenticationEvent(Object source) {
    super(source);
  }
}
