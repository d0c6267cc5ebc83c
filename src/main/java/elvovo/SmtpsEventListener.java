/*
 * Callback interface with nine methods, one for each of the nine event classes, so an implementer
 * must supply all nine. Each method receives an EventObject whose public fields carry that event's
 * data.
 */
package elvovo;

import java.util.EventListener;

public interface SmtpsEventListener extends EventListener {

    public void connectionStatus(SmtpsConnectionStatusEvent e);
    public void endTransfer(SmtpsEndTransferEvent e);
    public void error(SmtpsErrorEvent e);
    public void expand(SmtpsExpandEvent e);
    public void PITrail(SmtpsPITrailEvent e);
    public void SSLServerAuthentication(SmtpsSSLServerAuthenticationEvent e);
    public void SSLStatus(SmtpsSSLStatusEvent e);
    public void startTransfer(SmtpsStartTransferEvent e);
    public void transfer(SmtpsTransferEvent e);

}
