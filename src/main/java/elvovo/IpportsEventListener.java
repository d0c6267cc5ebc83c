/*
 * Callback contract with one method for each of eight event classes. Anyone implementing it must
 * supply all eight methods, even for events it ignores. Each event object passed in exposes its
 * data as public mutable fields.
 */
package elvovo;

import java.util.EventListener;

public interface IpportsEventListener
    extends EventListener {

  public void connected(IpportsConnectedEvent connectedEvent);
  public void connectionStatus(IpportsConnectionStatusEvent connectionStatusEvent);
  public void dataIn(IpportsDataInEvent dataInEvent);
  public void disconnected(IpportsDisconnectedEvent disconnectedEvent);
  public void error(IpportsErrorEvent errorEvent);
  public void readyToSend(IpportsReadyToSendEvent readyToSendEvent);
  public void SSLServerAuthentication(IpportsSSLServerAuthenticationEvent sslServerAuthenticationEvent);
  public void SSLStatus(IpportsSSLStatusEvent sslStatusEvent);

}
