/*
 * Reports one connection progress step as an event name, a status code and a description, all
 * unset until the sender assigns them.
 */
package elvovo;

import java.util.EventObject;

public class IpportsConnectionStatusEvent
    extends EventObject {

  public String connectionEvent;
  public int statusCode;
  public String description;

  public IpportsConnectionStatusEvent(Object source) {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }

}
