/*
 * Event holding a connectionEvent string, a statusCode and a description, which the constructor
 * starts at null, 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class XmppsConnectionStatusEvent extends EventObject {
  public String connectionEvent;
  public int statusCode;
  public String description;

  public XmppsConnectionStatusEvent(Object source) {
      super(source);

      this.connectionEvent = null;
      this.statusCode = 0;
      this.description = null;
  }
}
