/*
 * Event with a location string, initially null, and a public accept flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class WebformsRedirectEvent extends EventObject {
  public String location;
  public boolean accept;

  public WebformsRedirectEvent(Object source) {
    super(source);
    location = null;
    accept = false;
  }
}
