package elvovo;

// Provides information on the status of the request.
public class WebdavsStatusEvent extends java.util.EventObject {

  // The HTTP version described by the status line.
  public String HTTPVersion;
  // The HTTP/SSL or FTP status code as received from the server.
  public int statusCode;
  // The status description as received from the server.
  public String description;

  /** Constructor for WebdavsStatusEvent. */
  public WebdavsStatusEvent(Object source) {
    // Fields start null and zero until the status line is parsed into them.
    super(source);
    HTTPVersion = null;
    statusCode = 0;
    description = null;
  }
}
