package elvovo;

import java.util.EventObject;

/**
 * Fields start as 0 and null until the source assigns them.
 */
public class TelnetsConnectedEvent extends EventObject {

  public int statusCode;
  public String description;

  // Creates a new event with the specified source
  public TelnetsConnectedEvent(Object source) {
    super(source);
    statusCode = 0;
    description = null;
  }

}
