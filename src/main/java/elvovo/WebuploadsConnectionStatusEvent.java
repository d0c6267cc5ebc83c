/*
 * Event object reporting a connection event name together with a status code and description.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsConnectionStatusEvent extends EventObject {
  public String connectionEvent;
  public int statusCode;
  public String description;

  public WebuploadsConnectionStatusEvent(Object source) {
    super(source);
  }
}
