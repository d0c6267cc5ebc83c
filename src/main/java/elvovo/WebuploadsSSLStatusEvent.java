/*
 * Event object carrying a single SSL status message string.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsSSLStatusEvent extends EventObject {
  public String message;

  public WebuploadsSSLStatusEvent(Object source) {
    super(source);
  }
}
