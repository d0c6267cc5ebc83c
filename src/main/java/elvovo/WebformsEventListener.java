/*
 * Callback interface with thirteen methods, one for each Webforms event class in this package.
 * Each method receives a single event object whose public fields carry the details.
 * Implementations must define all thirteen methods, even ones they have no use for.
 */
package elvovo;

public interface WebformsEventListener extends java.util.EventListener {

  public void connected(WebformsConnectedEvent event);
  public void connectionStatus(WebformsConnectionStatusEvent event);
  public void disconnected(WebformsDisconnectedEvent event);
  public void endTransfer(WebformsEndTransferEvent event);
  public void error(WebformsErrorEvent event);
  public void header(WebformsHeaderEvent event);
  public void redirect(WebformsRedirectEvent event);
  public void setCookie(WebformsSetCookieEvent event);
  public void SSLServerAuthentication(WebformsSSLServerAuthenticationEvent event);
  public void SSLStatus(WebformsSSLStatusEvent event);
  public void startTransfer(WebformsStartTransferEvent event);
  public void status(WebformsStatusEvent event);
  public void transfer(WebformsTransferEvent event);
}
