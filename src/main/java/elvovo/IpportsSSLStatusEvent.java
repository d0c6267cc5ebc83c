/*
 * Carries one status message string, which stays null until the sender sets it.
 */
package elvovo;

import java.util.EventObject;

public class IpportsSSLStatusEvent
    extends EventObject {

  public String message;

  public IpportsSSLStatusEvent(Object source) {
    super(source);
    message = null;
  }

}
