package elvovo;

import java.util.EventObject;

/**
 * Delivers received message data in pieces, with a running byte count.
 */
public class PopsTransferEvent extends EventObject {
  /* 
   * The number of bytes transferred so far.
   */
  public long bytesTransferred = 0L;

  /* 
   * The current line of text.
   */
  public byte[] text = null;

  /**
   * Whether the text in this event ends a line.
   */
  public boolean EOL = false;

  public PopsTransferEvent(Object source) {
    super(source);
  }
}
