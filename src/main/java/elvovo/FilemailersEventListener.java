/*
 * Defines the callback contract, with one method for each event class in this package. An
 * implementing class must supply all eight methods, even the ones it ignores, because none has a
 * default body.
 */
package elvovo;

import java.util.EventListener;

public interface FilemailersEventListener extends EventListener {

	public void connectionStatus(FilemailersConnectionStatusEvent e);
	public void endTransfer(FilemailersEndTransferEvent e);
	public void error(FilemailersErrorEvent e);
	public void PITrail(FilemailersPITrailEvent e);
	public void SSLServerAuthentication(FilemailersSSLServerAuthenticationEvent e);
	public void SSLStatus(FilemailersSSLStatusEvent e);
	public void startTransfer(FilemailersStartTransferEvent e);
	public void transfer(FilemailersTransferEvent e);

}
