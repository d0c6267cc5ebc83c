/*
 * Event with no fields of its own; only the source passed in is carried.
 */
package elvovo;

public class HtmlmailersStartTransferEvent
    extends java.util.EventObject {

  // Constructor.
  public HtmlmailersStartTransferEvent(Object source) {
    super(source);
  }

}
