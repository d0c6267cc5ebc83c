package elvovo;

/**
 * Receives every Webdavs event; an implementor must define all fifteen methods even if it only
 * cares about a few, and each event object's public fields are read directly.
 */
public interface WebdavsEventListener extends java.util.EventListener {
  
  // Fired when the component connects to a server.
  public void connected(WebdavsConnectedEvent e);
  
  // Reports connection status changes.
  public void connectionStatus(WebdavsConnectionStatusEvent e);
  
  // Reports an entry of a directory listing at the current URL.
  public void dirList(WebdavsDirListEvent e);
  
  // Fired when the component disconnects from a server.
  public void disconnected(WebdavsDisconnectedEvent e);
  
  // Fired when a transfer ends.
  public void endTransfer(WebdavsEndTransferEvent e);
  
  // Information about errors during data delivery.
  public void error(WebdavsErrorEvent e);
  
  // Fired when a header line is received.
  public void header(WebdavsHeaderEvent e);
  
  // Fired on server redirect.
  public void redirect(WebdavsRedirectEvent e);
  
  // Information about the resource.
  public void resourceProperties(WebdavsResourcePropertiesEvent e);
  
  // Fired when a cookie is set.
  public void setCookie(WebdavsSetCookieEvent e);
  
  // Fired after the server presents its certificate to the client.
  public void SSLServerAuthentication(WebdavsSSLServerAuthenticationEvent e);
  
  // Shows the progress of the secure connection.
  public void SSLStatus(WebdavsSSLStatusEvent e);
  
  // Fired when a transfer begins.
  public void startTransfer(WebdavsStartTransferEvent e);
  
  // Provides information on the status of the request.
  public void status(WebdavsStatusEvent e);
  
  // The transfer progress.
  public void transfer(WebdavsTransferEvent e);
  
}
