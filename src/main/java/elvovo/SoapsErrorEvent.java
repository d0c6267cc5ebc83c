/*
 * Event object holding an error code and a description as public fields, defaulting to 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class SoapsErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  public SoapsErrorEvent(Object source) {
      super(source);
  }
}
