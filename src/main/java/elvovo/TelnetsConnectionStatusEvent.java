package elvovo;

import java.util.EventObject;

/**
 * All three fields start at null or 0 until the source fills them.
 */
public class TelnetsConnectionStatusEvent extends EventObject {

  public String connectionEvent;
  public int statusCode;
  public String description;

  // Creates a new event with the specified source
  public TelnetsConnectionStatusEvent(Object source) {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }

}
