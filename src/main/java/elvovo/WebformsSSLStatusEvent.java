/*
 * Event with a single public message string, null until assigned.
 */
package elvovo;

import java.util.EventObject;

public class WebformsSSLStatusEvent extends EventObject {
  public String message;

  public WebformsSSLStatusEvent(Object source) {
    super(source);
    message = null;
  }
}
