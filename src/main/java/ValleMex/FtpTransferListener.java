/*
 * Callbacks for reporting a transfer's start, end, byte progress, errors, connection status and
 * directional protocol trail messages.
 */
package ValleMex;

public interface FtpTransferListener {
	void fireStartTransfer();
	void fireEndTransfer();
	void fireTransfer(long bytesTransferred);
	void fireError(int errorCode, String description);
	void fireConnectionStatus(String connectionEvent, int statusCode, String description);
	void firePITrail(int direction, String message);
}
