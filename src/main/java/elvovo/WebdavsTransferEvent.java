package elvovo;

// The transfer progress.
public class WebdavsTransferEvent extends java.util.EventObject {

  /**
   * A long count, so transfers over 2 GB do not overflow; text holds this chunk's bytes.
   */
  public long bytesTransferred;
  public byte[] text;

  /** Constructor for WebdavsTransferEvent. */
  public WebdavsTransferEvent(Object source) {
    // Starts at zero bytes and null text.
    super(source);
    bytesTransferred = 0L;
    text = null;
  }
}
