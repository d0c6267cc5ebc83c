/*
 * Plain event holding a source plus public statusCode and description fields, initialized to 0 and
 * null.
 */
package elvovo;

import java.util.EventObject;

public class WebformsConnectedEvent extends EventObject {
  public int statusCode;
  public String description;

  public WebformsConnectedEvent(Object source) {
    super(source);
    statusCode = 0;
    description = null;
  }
}
