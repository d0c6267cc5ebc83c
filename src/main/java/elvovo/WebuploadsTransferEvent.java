/*
 * Event object carrying a byte count as a long and a byte array named text.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsTransferEvent extends EventObject {
  public long bytesTransferred;
  public byte[] text;

  public WebuploadsTransferEvent(Object source) {
    super(source);
  }
}
