/*
 * Carries a connection event text, a numeric status code and a description as public fields,
 * filled in after construction.
 */
package elvovo;

public class HtmlmailersConnectionStatusEvent extends java.util.EventObject {
    public String connectionEvent = null;
    public int statusCode = 0;
    public String description = null;

  // Constructor.
  public HtmlmailersConnectionStatusEvent(Object source) {
    super(source);
  }

}
