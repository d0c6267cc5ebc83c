/*
 * Carries a direction code and one message from Snpps.firePITrail.
 */
package elvovo;

import java.util.EventObject;

public class SnppsPITrailEvent extends EventObject {
  public int direction;
public String message;
      public SnppsPITrailEvent(Object source) {
    super(source);

    direction = 0;
    message = null;

  }
}
