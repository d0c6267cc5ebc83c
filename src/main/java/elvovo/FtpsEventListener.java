/*
 * Listener interface declaring nine callbacks, one per event class in this package; an implementer
 * must define all nine, even ones it ignores.
 */
package elvovo;

public interface FtpsEventListener extends java.util.EventListener {

public void connectionStatus(FtpsConnectionStatusEvent e);
public void dirList(FtpsDirListEvent e);
public void endTransfer(FtpsEndTransferEvent e);
public void error(FtpsErrorEvent e);
public void PITrail(FtpsPITrailEvent e);
public void SSLServerAuthentication(FtpsSSLServerAuthenticationEvent e);
public void SSLStatus(FtpsSSLStatusEvent e);
public void startTransfer(FtpsStartTransferEvent e);
public void transfer(FtpsTransferEvent e);

}
