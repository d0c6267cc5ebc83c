package elvovo;

// This event is fired when the component disconnects from a server.
public class WebdavsDisconnectedEvent extends java.util.EventObject {

  // The HTTP/SSL or FTP status code received by the client.
  public int statusCode;
  // A description corresponding to the status code.
  public String description;

  /** Constructor for WebdavsDisconnectedEvent. */
  public WebdavsDisconnectedEvent(Object source) {
    // Fields start at zero and null until the sender fills them in.
    super(source);
    statusCode = 0;
    description = null;
  }
}
