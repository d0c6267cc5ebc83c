package elvovo;

/**
 * Carries a byte count, held as a long, in a public field that starts at zero.
 */
public class HtmlmailersTransferEvent extends java.util.EventObject {
  public long bytesTransferred = 0;

  // Constructor.
  public HtmlmailersTransferEvent(Object source) {
    super(source);
  }

}
