package elvovo;

// Fired on server redirect.
public class WebdavsRedirectEvent extends java.util.EventObject {

  /**
   * Target of the redirect as sent by the server.
   */
  public String location;
  // If set to false the component will not attempt to follow the redirection.
  public boolean accept;

  /** Constructor for WebdavsRedirectEvent. */
  public WebdavsRedirectEvent(Object source) {
    // accept starts false, so a handler that leaves it alone declines the redirect.
    super(source);
    location = null;
    accept = false;
  }
}
