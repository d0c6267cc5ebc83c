package elvovo;

import java.util.EventObject;

/**
 * The component fires the Connected event to indicate when a connection has been established (or has failed).
 **/

public class RsssConnectedEvent extends EventObject {
  /**
   * Fields are public and set directly by the firing code; the constructor only sets defaults of 0
   * and null.
   */
  public int statusCode;
  public String description;

  public RsssConnectedEvent(Object source) {
    super(source);
    statusCode = 0;
    description = null;
  }
}
