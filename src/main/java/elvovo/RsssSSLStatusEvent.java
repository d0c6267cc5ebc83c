package elvovo;

import java.util.EventObject;

/**
 * Secure connection progress messages are passed to the user through this event.
 **/

public class RsssSSLStatusEvent extends EventObject {
  /**
   * The message stays null until the component sets it before firing.
   */
  public String message;

  public RsssSSLStatusEvent(Object source) {
    super(source);
    message = null;
  }
}
