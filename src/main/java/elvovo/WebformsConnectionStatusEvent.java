/*
 * Plain event with public connectionEvent, statusCode and description fields, which start as null,
 * 0 and null until the sender fills them.
 */
package elvovo;

import java.util.EventObject;

public class WebformsConnectionStatusEvent extends EventObject {
  public String connectionEvent;
  public int statusCode;
  public String description;

  public WebformsConnectionStatusEvent(Object source) {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }
}
