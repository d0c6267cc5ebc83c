/*
 * Carries an integer error code and a description as public fields, set after construction.
 */
package elvovo;

public class HtmlmailersErrorEvent extends java.util.EventObject {
    public int errorCode = 0;
    public String description = null;

  // Constructor.
  public HtmlmailersErrorEvent(Object source) {
    super(source);
  }

}
