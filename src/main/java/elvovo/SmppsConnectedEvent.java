/*
 * Event object for a connected notification; statusCode starts at 0 and description at null.
 */
package elvovo;

import java.util.EventObject;

public class SmppsConnectedEvent extends EventObject {

  public int statusCode;
  public String description;

  public SmppsConnectedEvent(Object source) {
    super(source);
    statusCode = 0;
    description = null;
  }

}
