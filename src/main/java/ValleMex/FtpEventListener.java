/*
 * Callbacks that report connection status, errors, protocol trail lines, name expansion, and the
 * start, progress and end of transfers.
 */
package ValleMex;

public interface FtpEventListener {
  void fireConnectionStatus(String connectionEvent, int statusCode, String description);
  void fireEndTransfer();
  void fireError(int errorCode, String description);
  void fireExpand(String name);
  void firePITrail(int direction, String message);
  void fireStartTransfer();
  void fireTransfer(long bytesTransferred);

}
