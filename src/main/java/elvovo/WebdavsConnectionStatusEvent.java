package elvovo;

// Reports connection status changes.
public class WebdavsConnectionStatusEvent extends java.util.EventObject {

  // A description of the event.
  public String connectionEvent;
  // The code or error code of the event; 0 indicates success.
  public int statusCode;
  // The localized description of the event.
  public String description;

  /** Constructor for WebdavsConnectionStatusEvent. */
  public WebdavsConnectionStatusEvent(Object source) {
    // All fields start empty; statusCode 0 here means success until the sender sets another code.
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }
}
