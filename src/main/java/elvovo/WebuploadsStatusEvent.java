/*
 * Event object carrying an HTTP version string, a status code and its description.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsStatusEvent extends EventObject {
  public String HTTPVersion;
  public int statusCode;
  public String description;

  public WebuploadsStatusEvent(Object source) {
    super(source);
  }
}
