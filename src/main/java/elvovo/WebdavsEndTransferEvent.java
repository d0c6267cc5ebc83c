package elvovo;

// Fired when a file transfer ends.
public class WebdavsEndTransferEvent extends java.util.EventObject {

  /** Constructor for WebdavsEndTransferEvent. */
  public WebdavsEndTransferEvent(Object source) {
    // Carries no data beyond its source.
    super(source);
  }
}
