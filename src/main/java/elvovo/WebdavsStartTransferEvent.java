package elvovo;

// Fired when a file transfer begins.
public class WebdavsStartTransferEvent extends java.util.EventObject {

  /** Constructor for WebdavsStartTransferEvent. */
  public WebdavsStartTransferEvent(Object source) {
    // Carries no data beyond its source.
    super(source);
  }
}
