package elvovo;

/**
 * The listener may set accept to true to take the client certificate; it starts false.
 */
public class IpdaemonsSSLClientAuthenticationEvent extends java.util.EventObject {
  public IpdaemonsSSLClientAuthenticationEvent(Object source) {
    super(source);
  }

  public int connectionId = 0;

  public byte[] certEncoded = null;

  public String certSubject = null;

  public String certIssuer = null;

  public String status = null;

  public boolean accept = false;
}
