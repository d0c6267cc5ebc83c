/*
 * Event pairing an int errorCode with a description, which start as 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class XmppsErrorEvent extends EventObject {
  public int errorCode;
  public String description;

  public XmppsErrorEvent(Object source) {
      super(source);

      this.errorCode = 0;
      this.description = null;
  }
}
