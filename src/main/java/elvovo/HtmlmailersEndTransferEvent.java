/*
 * Event with no fields of its own; only the source given to the constructor is carried.
 */
package elvovo;

public class HtmlmailersEndTransferEvent
    extends java.util.EventObject {

  // Constructor.
  public HtmlmailersEndTransferEvent(Object source) {
    super(source);
  }

}
