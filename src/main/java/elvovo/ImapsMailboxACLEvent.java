/*
 * Event reporting one access-control entry: a mailbox, a user and that user's rights string.
 */
package elvovo;

public class ImapsMailboxACLEvent extends java.util.EventObject {

  public String mailbox;
  public String user;
  public String rights;

  public ImapsMailboxACLEvent(Object source) {
    super(source);
    mailbox = null;
    user = null;
    rights = null;
  }

}
