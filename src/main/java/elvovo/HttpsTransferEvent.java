/*
 * Event carrying one transfer's direction, byte count and data, all starting at zero or null.
 */
package elvovo;

public class HttpsTransferEvent extends java.util.EventObject {

  public int direction;
  public long bytesTransferred;
  public byte[] text;

  public HttpsTransferEvent(Object source) {
    super(source);
    direction = 0;
    bytesTransferred = 0;
    text = null;
  }

}
