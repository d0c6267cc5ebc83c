/*
 * Carries a single status message text as a public field.
 */
package elvovo;

public class HtmlmailersSSLStatusEvent
    extends java.util.EventObject {
  public String message = null;

  // Constructor.
  public HtmlmailersSSLStatusEvent(Object source) {
    super(source);
  }

}
