/*
 * Event pairing an int statusCode with a description, which start as 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class XmppsConnectedEvent extends EventObject {
  public int statusCode;
  public String description;

  public XmppsConnectedEvent(Object source) {
      super(source);

      this.statusCode = 0;
      this.description = null;
  }
}
