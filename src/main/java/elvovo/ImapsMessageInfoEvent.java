/*
 * Event carrying the summary of one message: its id, subject, date, sender, flags as text and
 * size, with the strings null and the size zero until set.
 */
package elvovo;

public class ImapsMessageInfoEvent extends java.util.EventObject {

  public String messageId;
  public String subject;
  public String messageDate;
  public String from;
  public String flags;
  public int size;

  public ImapsMessageInfoEvent(Object source) {
    super(source);
    messageId = null;
    subject = null;
    messageDate = null;
    from = null;
    flags = null;
    size = 0;
  }

}
