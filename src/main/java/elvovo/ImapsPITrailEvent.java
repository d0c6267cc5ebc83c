/*
 * Event carrying one protocol trail message and its numeric direction, starting at zero and null.
 */
package elvovo;

public class ImapsPITrailEvent extends java.util.EventObject {

  public int direction;
  public String message;

  public ImapsPITrailEvent(Object source) {
    super(source);
    direction = 0;
    message = null;
  }

}
