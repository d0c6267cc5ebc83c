package elvovo;

/**
 * Carries an SSL progress message for one connection to the listener.
 */
public class IpdaemonsSSLStatusEvent extends java.util.EventObject {
  public IpdaemonsSSLStatusEvent(Object source) {
    super(source);
  }

  public int connectionId = 0;

  public String message = null;
}
