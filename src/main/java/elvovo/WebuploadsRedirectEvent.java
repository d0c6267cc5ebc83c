/*
 * Event object with a redirect location and a public accept flag that listeners can read or
 * assign.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsRedirectEvent extends EventObject {
  public String location;
  public boolean accept;

  public WebuploadsRedirectEvent(Object source) {
    super(source);
  }
}
