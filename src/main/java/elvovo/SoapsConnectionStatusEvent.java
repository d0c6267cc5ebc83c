/*
 * Event object carrying a connection event name, a status code and a description, all public
 * fields left at their defaults until set.
 */
package elvovo;

import java.util.EventObject;

public class SoapsConnectionStatusEvent extends EventObject {
  public String connectionEvent = null;
  public int statusCode = 0;
  public String description = null;

  public SoapsConnectionStatusEvent(Object source) {
      super(source);
  }
}
