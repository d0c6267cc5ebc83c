package elvovo;

import java.util.EventObject;

/**
 * The component fires the ConnectionStatus event to indicate the connection status.
 **/

public class RsssConnectionStatusEvent extends EventObject {
  /**
   * Each field starts as null or 0 until the component fills it in before firing.
   */
  public String connectionEvent;
  public int statusCode;
  public String description;

  public RsssConnectionStatusEvent(Object source) {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }
}
