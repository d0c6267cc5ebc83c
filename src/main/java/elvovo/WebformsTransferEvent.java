/*
 * Event with a long byte count that starts at 0 and a text byte array that starts null.
 */
package elvovo;

import java.util.EventObject;

public class WebformsTransferEvent extends EventObject {
  public long bytesTransferred;
  public byte[] text;

  public WebformsTransferEvent(Object source) {
    super(source);
    bytesTransferred = 0;
    text = null;
  }
}
