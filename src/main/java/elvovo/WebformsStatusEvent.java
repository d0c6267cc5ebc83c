/*
 * Event holding an HTTPVersion string, a statusCode and a description, initialized to null, 0 and
 * null until the sender sets them.
 */
package elvovo;

import java.util.EventObject;

public class WebformsStatusEvent extends EventObject {
  public String HTTPVersion;
  public int statusCode;
  public String description;

  public WebformsStatusEvent(Object source) {
    super(source);
    HTTPVersion = null;
    statusCode = 0;
    description = null;
  }
}
