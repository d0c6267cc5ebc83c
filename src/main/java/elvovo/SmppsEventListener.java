/*
 * Callback interface with one method per Smpps event type, each receiving the matching event
 * object. An implementer must provide all seven methods, even those it ignores.
 */
package elvovo;

import java.util.EventListener;

public interface SmppsEventListener extends EventListener {
  public void connected(SmppsConnectedEvent e);



  public void connectionStatus(SmppsConnectionStatusEvent e);



  public void disconnected(SmppsDisconnectedEvent e);



  public void error(SmppsErrorEvent e);



  public void PITrail(SmppsPITrailEvent e);



  public void SSLServerAuthentication(SmppsSSLServerAuthenticationEvent e);



  public void SSLStatus(SmppsSSLStatusEvent e);


}
