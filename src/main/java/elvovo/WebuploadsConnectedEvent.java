/*
 * Event object passed to listeners with a status code and description text.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsConnectedEvent extends EventObject {
  public int statusCode;
  public String description;

  public WebuploadsConnectedEvent(Object source) {
    super(source);
  }
}
