/*
 * Event object carrying a numeric error code and its description text.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsErrorEvent extends EventObject {
  public int errorCode;
  public String description;

  public WebuploadsErrorEvent(Object source) {
    super(source);
  }
}
