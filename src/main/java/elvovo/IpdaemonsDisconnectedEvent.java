package elvovo;

/**
 * Passed to IpdaemonsEventListener.disconnected with the closing connection's status.
 */
public class IpdaemonsDisconnectedEvent extends java.util.EventObject {
  public IpdaemonsDisconnectedEvent(Object source) {
    super(source);
  }

  public int connectionId = 0;

  public int statusCode = 0;

  public String description = null;
}
