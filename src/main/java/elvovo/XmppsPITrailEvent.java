/*
 * Event holding an int direction and a String pi, which start as 0 and null. Both fields are
 * public and mutable.
 */
package elvovo;

import java.util.EventObject;

public class XmppsPITrailEvent extends EventObject {
  public int direction;
  public String pi;

  public XmppsPITrailEvent(Object source) {
      super(source);

      this.direction = 0;
      this.pi = null;
  }

}
