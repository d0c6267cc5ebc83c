package ValleMex;

/**
 * Events of the SMPP engine, received by the bean that builds it.
 */
public interface SmppEventListener {
  void fireConnected(int statusCode, String description);
  void fireConnectionStatus(String connectionEvent, int statusCode, String description);
  void fireDisconnected(int statusCode, String description);
  void fireError(int errorCode, String description);
  /**
   * Gets every PDU as raw bytes together with its direction.
   */
  void firePITrail(int direction, byte[] pdu);
}
