/*
 * Ten callbacks, one per event type, and an implementer must define all of them. Each receives an
 * event object whose public fields, if any, hold that notification's data.
 */
package elvovo;

import java.util.EventListener;

public interface PopsEventListener extends EventListener {
  void connectionStatus(PopsConnectionStatusEvent e);
  void endTransfer(PopsEndTransferEvent e);
  void error(PopsErrorEvent e);
  void header(PopsHeaderEvent e);
  void messageList(PopsMessageListEvent e);
  void PITrail(PopsPITrailEvent e);
  void SSLServerAuthentication(PopsSSLServerAuthenticationEvent e);
  void SSLStatus(PopsSSLStatusEvent e);
  void startTransfer(PopsStartTransferEvent e);
  void transfer(PopsTransferEvent e);
}
