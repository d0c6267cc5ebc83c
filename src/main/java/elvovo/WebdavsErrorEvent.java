package elvovo;

// Information about errors during data delivery.
public class WebdavsErrorEvent extends java.util.EventObject {

  /**
   * The numeric code of the error, zero until set.
   */
  public int errorCode;
  // A description of the error.
  public String description;

  /** Constructor for WebdavsErrorEvent. */
  public WebdavsErrorEvent(Object source) {
    // Defaults are zero and null until the sender fills them in.
    super(source);
    errorCode = 0;
    description = null;
  }
}
