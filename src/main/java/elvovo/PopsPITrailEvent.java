package elvovo;

import java.util.EventObject;

/**
 * Delivers one line of the protocol interaction trail with its direction.
 */
public class PopsPITrailEvent extends EventObject {
  /* 
   * The communication direction.
   */
  public int direction = 0;

  /* 
   * A line from the PI trail.
   */
  public String message = null;

  public PopsPITrailEvent(Object source) {
    super(source);
  }
}
