package elvovo;

// Fired when a header line is received.
public class WebdavsHeaderEvent extends java.util.EventObject {

  /**
   * Header name and value of the received line.
   */
  public String field;
  public String value;

  /** Constructor for WebdavsHeaderEvent. */
  public WebdavsHeaderEvent(Object source) {
    super(source);
    field = null;
    value = null;
  }
}
