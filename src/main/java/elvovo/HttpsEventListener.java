/*
 * Callback contract for notifications, one method per kind, each taking its own event object whose
 * public fields carry the details. With no default methods, an implementer must define every
 * method, even those it ignores.
 */
package elvovo;

import java.util.EventListener;

public interface HttpsEventListener extends EventListener {
    void connected(HttpsConnectedEvent arg);

    void connectionStatus(HttpsConnectionStatusEvent arg);

    void disconnected(HttpsDisconnectedEvent arg);

    void endTransfer(HttpsEndTransferEvent arg);

    void error(HttpsErrorEvent arg);

    void header(HttpsHeaderEvent arg);

    void redirect(HttpsRedirectEvent arg);

    void setCookie(HttpsSetCookieEvent arg);

    void SSLServerAuthentication(HttpsSSLServerAuthenticationEvent arg);

    void SSLStatus(HttpsSSLStatusEvent arg);

    void startTransfer(HttpsStartTransferEvent arg);

    void status(HttpsStatusEvent arg);

    void transfer(HttpsTransferEvent arg);

}
