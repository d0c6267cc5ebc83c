package elvovo;

// Shows the progress of the secure connection.
public class WebdavsSSLStatusEvent extends java.util.EventObject {

  /**
   * Progress text for the secure connection.
   */
  public String message;

  /** Constructor for WebdavsSSLStatusEvent. */
  public WebdavsSSLStatusEvent(Object source) {
    // message starts null until filled.
    super(source);
    message = null;
  }
}
