/*
 * Declares the fourteen callbacks a Telnets listener receives, one per event type, each taking an
 * EventObject subclass whose public fields carry the details. An implementation must supply every
 * method, even ones it ignores.
 */
package elvovo;

import java.util.EventListener;

public interface TelnetsEventListener extends EventListener {

  public void command(TelnetsCommandEvent event);

  public void connected(TelnetsConnectedEvent event);

  public void connectionStatus(TelnetsConnectionStatusEvent event);

  public void dataIn(TelnetsDataInEvent event);

  public void disconnected(TelnetsDisconnectedEvent event);

  /**
   * The DO callback is named doDo because do is a reserved word in Java.
   */
  public void doDo(TelnetsDoDoEvent event);

  public void dont(TelnetsDontEvent event);

  public void error(TelnetsErrorEvent event);

  public void readyToSend(TelnetsReadyToSendEvent event);

  public void SSLServerAuthentication(TelnetsSSLServerAuthenticationEvent event);

  public void SSLStatus(TelnetsSSLStatusEvent event);

  public void subOption(TelnetsSubOptionEvent event);

  public void will(TelnetsWillEvent event);

  public void wont(TelnetsWontEvent event);

}
