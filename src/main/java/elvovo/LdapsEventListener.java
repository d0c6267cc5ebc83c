/*
 * Callback contract with one method for each of the eleven event classes in this package. An
 * implementer must provide them all, reading details from each event's public fields and, for page
 * and certificate events, optionally setting their flags.
 */
package elvovo;

import java.util.EventListener;

public interface LdapsEventListener extends EventListener {

  public void connected(LdapsConnectedEvent e);

  public void connectionStatus(LdapsConnectionStatusEvent e);

  public void disconnected(LdapsDisconnectedEvent e);

  public void error(LdapsErrorEvent e);

  public void extendedResponse(LdapsExtendedResponseEvent e);

  public void result(LdapsResultEvent e);

  public void searchComplete(LdapsSearchCompleteEvent e);

  public void searchPage(LdapsSearchPageEvent e);

  public void searchResult(LdapsSearchResultEvent e);

  public void SSLServerAuthentication(LdapsSSLServerAuthenticationEvent e);

  public void SSLStatus(LdapsSSLStatusEvent e);

}
