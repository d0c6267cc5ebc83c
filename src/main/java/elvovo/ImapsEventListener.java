/*
 * Callback interface with one method per event class of this package, each taking the matching
 * event object. Because none of its methods has a default body, an implementing listener must
 * define every one, even those it ignores.
 */
package elvovo;

public interface ImapsEventListener extends java.util.EventListener {

  void connectionStatus(ImapsConnectionStatusEvent e);

  void endTransfer(ImapsEndTransferEvent e);

  void error(ImapsErrorEvent e);

  void mailboxACL(ImapsMailboxACLEvent e);

  void mailboxList(ImapsMailboxListEvent e);

  void messageInfo(ImapsMessageInfoEvent e);

  void messagePart(ImapsMessagePartEvent e);

  void PITrail(ImapsPITrailEvent e);

  void SSLServerAuthentication(ImapsSSLServerAuthenticationEvent e);

  void SSLStatus(ImapsSSLStatusEvent e);

  void startTransfer(ImapsStartTransferEvent e);

  void transfer(ImapsTransferEvent e);

}
