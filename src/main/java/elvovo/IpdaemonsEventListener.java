package elvovo;

/**
 * Callbacks of the daemon component, one per event class; SSLClientAuthentication may change the
 * event's accept flag.
 */
public interface IpdaemonsEventListener extends java.util.EventListener {
  public void connected(IpdaemonsConnectedEvent e);

  public void connectionRequest(IpdaemonsConnectionRequestEvent e);

  public void dataIn(IpdaemonsDataInEvent e);

  public void disconnected(IpdaemonsDisconnectedEvent e);

  public void error(IpdaemonsErrorEvent e);

  public void readyToSend(IpdaemonsReadyToSendEvent e);

  public void SSLClientAuthentication(IpdaemonsSSLClientAuthenticationEvent e);

  public void SSLStatus(IpdaemonsSSLStatusEvent e);
}
