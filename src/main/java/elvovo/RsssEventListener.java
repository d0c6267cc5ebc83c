package elvovo;

import java.util.EventListener;

/**
 * An interface for receiving events from the component.
 * 
 * Please refer to the related event classes for more information about each event.
 **/

public interface RsssEventListener extends EventListener {

  /**
   * An implementer must supply every method below, even those whose events it ignores.
   */
  void connected(RsssConnectedEvent event);

  void connectionStatus(RsssConnectionStatusEvent event);

  void disconnected(RsssDisconnectedEvent event);

  void endTransfer(RsssEndTransferEvent event);

  void error(RsssErrorEvent event);

  void header(RsssHeaderEvent event);

  void redirect(RsssRedirectEvent event);

  void setCookie(RsssSetCookieEvent event);

  /**
   * Two methods start with capitals to match the event names; renaming them breaks implementers.
   */
  void SSLServerAuthentication(RsssSSLServerAuthenticationEvent event);

  void SSLStatus(RsssSSLStatusEvent event);

  void startTransfer(RsssStartTransferEvent event);

  void status(RsssStatusEvent event);

  void transfer(RsssTransferEvent event);

}
