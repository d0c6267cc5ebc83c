/*
 * Callbacks for connection, status changes, incoming data with an end-of-stream flag,
 * disconnection, errors and readiness to send.
 */
package ValleMex;

public interface SocketEventListener
  {
    void fireConnected(int errorCode, String description);
    void fireConnectionStatus(String connectionEvent, int statusCode, String description);
    void fireDataIn(byte[] text, boolean eof);
    void fireDisconnected(int statusCode, String description);
    void fireError(int errorCode, String description);
    void fireReadyToSend();
  }
