package elvovo;

import java.util.EventObject;

/**
 * The component fires the Disconnected event immediately after the component disconnects.
 **/

public class RsssDisconnectedEvent extends EventObject {
  /**
   * The status code defaults to 0 and the description to null until the component sets them.
   */
  public int statusCode;
  public String description;

  public RsssDisconnectedEvent(Object source) {
    super(source);
    statusCode = 0;
    description = null;
  }
}
