/*
 * Callbacks for a Snpps listener. Each is invoked by the matching fire method, and
 * SSLServerAuthentication may change the event's accept flag.
 */
package elvovo;

import java.util.EventListener;

public interface SnppsEventListener extends EventListener {

  void connectionStatus(SnppsConnectionStatusEvent arg);
  void error(SnppsErrorEvent arg);
  void PITrail(SnppsPITrailEvent arg);
  void SSLServerAuthentication(SnppsSSLServerAuthenticationEvent arg);
  void SSLStatus(SnppsSSLStatusEvent arg);
}
