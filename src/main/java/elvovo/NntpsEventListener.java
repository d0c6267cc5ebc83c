/*
 * Callback interface with twelve methods, one for each event class in this package. Every
 * implementer must define all twelve, even the ones it ignores, using empty bodies. Extending
 * EventListener marks it as a listener type for JavaBeans event-set discovery.
 */
package elvovo;

import java.util.EventListener;

public interface NntpsEventListener extends EventListener {

public void startTransfer(NntpsStartTransferEvent e);
public void transfer(NntpsTransferEvent e);
public void groupList(NntpsGroupListEvent e);
public void error(NntpsErrorEvent e);
public void connectionStatus(NntpsConnectionStatusEvent e);
public void header(NntpsHeaderEvent e);
public void endTransfer(NntpsEndTransferEvent e);
public void groupSearch(NntpsGroupSearchEvent e);
public void groupOverview(NntpsGroupOverviewEvent e);
public void SSLServerAuthentication(NntpsSSLServerAuthenticationEvent e);
public void SSLStatus(NntpsSSLStatusEvent e);
public void PITrail(NntpsPITrailEvent e);


}
