/*
 * Event holding a source with public errorCode and description fields, starting at 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class WebformsErrorEvent extends EventObject {
  public int errorCode;
  public String description;

  public WebformsErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }
}
