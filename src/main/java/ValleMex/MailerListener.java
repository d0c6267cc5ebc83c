/*
 * Callbacks for connection status, the start, progress and end of a transfer, errors, and trail
 * text with a direction.
 */
package ValleMex;

public interface MailerListener {

  void fireConnectionStatus(String socketAddress, int connectionEvent, String statusInfo);

  void fireEndTransfer();

  void fireError(int errorCode, String errorDescription);

  void firePITrail(int direction, String trail);

  void fireStartTransfer();

  void fireTransfer(long bytesTransferred);

}
