/*
 * Callback contract with one method per event class in this package, eight in all, each receiving
 * that event. An implementing class must define every method, including ones it ignores.
 */
package elvovo;

public interface HtmlmailersEventListener extends java.util.EventListener {

  public void connectionStatus(HtmlmailersConnectionStatusEvent e);

  public void endTransfer(HtmlmailersEndTransferEvent e);

  public void error(HtmlmailersErrorEvent e);

  public void PITrail(HtmlmailersPITrailEvent e);

  public void SSLServerAuthentication(HtmlmailersSSLServerAuthenticationEvent e);

  public void SSLStatus(HtmlmailersSSLStatusEvent e);

  public void startTransfer(HtmlmailersStartTransferEvent e);

  public void transfer(HtmlmailersTransferEvent e);
}
