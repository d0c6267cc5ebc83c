/*
 * Event reporting one listed mailbox together with its hierarchy separator and flags, all starting
 * null.
 */
package elvovo;

public class ImapsMailboxListEvent extends java.util.EventObject {

  public String mailbox;
  public String separator;
  public String flags;

  public ImapsMailboxListEvent(Object source) {
    super(source);
    mailbox = null;
    separator = null;
    flags = null;
  }

}
