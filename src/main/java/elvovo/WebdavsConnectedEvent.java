package elvovo;

// This event is fired when the component connects to a server.
public class WebdavsConnectedEvent extends java.util.EventObject {

  // The HTTP/SSL or FTP status code received by the client.
  public int statusCode;
  // A description corresponding to the status code.
  public String description;

  /** Constructor for WebdavsConnectedEvent. */
  public WebdavsConnectedEvent(Object source) {
    // Fields start at zero and null; the firing code fills them in before delivery.
    super(source);
    statusCode = 0;
    description = null;
  }
}
