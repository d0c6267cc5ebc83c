/*
 * Declares one callback for each of the thirteen event classes in this package, each receiving its
 * matching event object. Every implementer must define all thirteen methods, even ones it ignores.
 * Extending EventListener marks the interface as a listener type for JavaBeans tools.
 */
package elvovo;

import java.util.EventListener;

public interface XmppsEventListener extends EventListener {
  public void buddyUpdate (XmppsBuddyUpdateEvent e);
  public void connected (XmppsConnectedEvent e);
  public void connectionStatus (XmppsConnectionStatusEvent e);
  public void disconnected (XmppsDisconnectedEvent e);
  public void error (XmppsErrorEvent e);
  public void IQ (XmppsIQEvent e);
  public void messageIn (XmppsMessageInEvent e);
  public void PITrail (XmppsPITrailEvent e);
  public void presence (XmppsPresenceEvent e);
  /**
   * The event passed here has a public, mutable accept flag that starts false.
   */
  public void SSLServerAuthentication (XmppsSSLServerAuthenticationEvent e);
  public void SSLStatus (XmppsSSLStatusEvent e);
  public void subscriptionRequest (XmppsSubscriptionRequestEvent e);
  public void sync (XmppsSyncEvent e);
}
