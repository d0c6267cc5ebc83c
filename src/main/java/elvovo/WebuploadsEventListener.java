/*
 * Defines the callback contract for the Webuploads events, in which each of the fourteen methods
 * receives one of the event objects and that object's public fields carry its data. None of the
 * methods has a default body, so an implementer must define all fourteen to compile, even if some
 * bodies are empty.
 */
package elvovo;

import java.util.EventListener;

public interface WebuploadsEventListener extends EventListener {
  public void connected(WebuploadsConnectedEvent event);
  public void connectionStatus(WebuploadsConnectionStatusEvent event);
  public void disconnected(WebuploadsDisconnectedEvent event);
  public void endTransfer(WebuploadsEndTransferEvent event);
  public void error(WebuploadsErrorEvent event);
  public void header(WebuploadsHeaderEvent event);
  public void redirect(WebuploadsRedirectEvent event);
  public void setCookie(WebuploadsSetCookieEvent event);
  public void SSLServerAuthentication(WebuploadsSSLServerAuthenticationEvent event);
  public void SSLStatus(WebuploadsSSLStatusEvent event);
  public void startTransfer(WebuploadsStartTransferEvent event);
  public void status(WebuploadsStatusEvent event);
  public void transfer(WebuploadsTransferEvent event);
  public void uploadProgress(WebuploadsUploadProgressEvent event);
}
