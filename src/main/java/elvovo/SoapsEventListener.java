/*
 * Callback interface with one method per event class, each taking that event object; an
 * implementer must supply all thirteen methods, even ones it ignores, since no default bodies are
 * given.
 */
package elvovo;

import java.util.EventListener;

public interface SoapsEventListener extends EventListener {
public void connected(SoapsConnectedEvent e);
public void connectionStatus(SoapsConnectionStatusEvent e);
public void disconnected(SoapsDisconnectedEvent e);
public void endTransfer(SoapsEndTransferEvent e);
public void error(SoapsErrorEvent e);
public void header(SoapsHeaderEvent e);
public void redirect(SoapsRedirectEvent e);
public void setCookie(SoapsSetCookieEvent e);
public void SSLServerAuthentication(SoapsSSLServerAuthenticationEvent e);
public void SSLStatus(SoapsSSLStatusEvent e);
public void startTransfer(SoapsStartTransferEvent e);
public void status(SoapsStatusEvent e);
public void transfer(SoapsTransferEvent e);
}
