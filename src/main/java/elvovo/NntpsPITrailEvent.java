/*
 * Event for the PITrail callback, holding an int direction and a message text.
 */
package elvovo;

import java.util.EventObject;

public class NntpsPITrailEvent extends EventObject {
public int direction;
public String message;

public NntpsPITrailEvent(Object source) {
  super(source);
  direction = 0;
  message = null;
}
}
