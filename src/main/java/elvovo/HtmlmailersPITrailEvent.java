package elvovo;

/**
 * Carries one line of protocol trace: its direction and the message text.
 */
public class HtmlmailersPITrailEvent extends java.util.EventObject {
  public int direction = 0;
  public String message = null;


  // Constructor.
  public HtmlmailersPITrailEvent(Object source) {
    super(source);
  }

}
