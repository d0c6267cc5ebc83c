package ValleMex;

/**
 * Events of the POP3 engine, received by the bean that builds it.
 */
public interface EngineCallbacks extends SslListener {
  /**
   * A receiver also takes the SslListener events that this interface extends.
   */
  void fireConnectionStatus(String connectionEvent, int statusCode, String description);
  void fireEndTransfer();
  void fireError(int errorCode, String description);
  void fireHeader(String field, String value);
  void fireMessageList(int messageNumber, String messageUID, int messageSize);
  void firePITrail(int direction, String message);
  void fireStartTransfer();
  void fireTransfer(long bytesTransferred, byte[] text, boolean EOL);
}
