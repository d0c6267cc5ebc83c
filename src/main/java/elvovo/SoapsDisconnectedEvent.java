/*
 * Event object carrying a numeric status code and a description as public fields defaulting to 0
 * and null.
 */
package elvovo;

import java.util.EventObject;

public class SoapsDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  public SoapsDisconnectedEvent(Object source) {
      super(source);
  }
}
