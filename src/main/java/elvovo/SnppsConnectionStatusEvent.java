/*
 * Carries one report from Snpps.fireConnectionStatus: an event name, a status code and a
 * description, filled in after construction.
 */
package elvovo;

import java.util.EventObject;

public class SnppsConnectionStatusEvent extends EventObject {
  public String connectionEvent;
  public int statusCode;
public String description;
      public SnppsConnectionStatusEvent(Object source) {
    super(source);

    connectionEvent = null;
    statusCode = 0;
    description = null;

  }
}
