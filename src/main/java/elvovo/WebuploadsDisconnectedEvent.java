/*
 * Event object carrying a status code and description along with its source.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsDisconnectedEvent extends EventObject {
  public int statusCode;
  public String description;

  public WebuploadsDisconnectedEvent(Object source) {
    super(source);
  }
}
