package elvovo;

import java.util.EventObject;

/**
 * Delivers one entry of the mailbox listing: number, UID and size in bytes.
 */
public class PopsMessageListEvent extends EventObject {
  /* 
   * The number of the message.
   */
  public int messageNumber = 0;

  /* 
   * The UID of the message.
   */
  public String messageUID = null;

  /* 
   * The size in bytes of the message.
   */
  public int messageSize = 0;

  public PopsMessageListEvent(Object source) {
    super(source);
  }
}
