package elvovo;

import java.util.EventObject;

/**
 * Fired as the connection moves through its stages; the fields are filled in by the sender before
 * dispatch.
 */
public class PopsConnectionStatusEvent extends EventObject {
  /* 
   * The type of event that occurred.
   */
  public String connectionEvent = null;

  /* 
   * The status code for the event.
   */
  public int statusCode = 0;

  /* 
   * A description of the event.
   */
  public String description = null;

  public PopsConnectionStatusEvent(Object source) {
    super(source);
  }
}
