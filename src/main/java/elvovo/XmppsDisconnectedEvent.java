/*
 * Event pairing an int statusCode with a description, which start as 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class XmppsDisconnectedEvent extends EventObject {
  public int statusCode;
  public String description;

  public XmppsDisconnectedEvent(Object source) {
      super(source);

      this.statusCode = 0;
      this.description = null;

  }

}
