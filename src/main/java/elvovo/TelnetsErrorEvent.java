package elvovo;

import java.util.EventObject;

/**
 * Fields start at 0 and null until the source assigns them.
 */
public class TelnetsErrorEvent extends EventObject {

  public int errorCode;
  public String description;

  // Creates a new event with the specified source
  public TelnetsErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }

}
