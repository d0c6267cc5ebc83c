package ValleMex;

/**
  * Receives connection events.
  */
public interface ConnectionEventListener {
  /** New connection request */
  public void fireConnectionRequest(boolean[] reject);
  /** Socket connected */
  public void fireConnected(int connection, int connectType, String host);
  /** Reports that the socket has closed */
  public void fireDisconnected(int connection, int connectType, String desc);
  /** Relays data that comes in. */
  public void fireDataIn(int connection, byte[] in, boolean parsed);
  /** Reports errors. */
  public void fireError(int err, String desc);
  /** 
   * Data can be sent on this connection.
   */
  public void fireReadyToSend(int connection);
}
