/*
 * Event object carrying a numeric status code and a text description, public fields starting at 0
 * and null.
 */
package elvovo;

import java.util.EventObject;

public class SoapsConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  public SoapsConnectedEvent(Object source) {
      super(source);
  }
}
