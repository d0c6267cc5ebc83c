/*
 * Connection status notification holding an event string, a status code and a description, which
 * start as null, 0 and null until the source sets them.
 */
package elvovo;

import java.util.EventObject;

public class SmppsConnectionStatusEvent extends EventObject {

  public String connectionEvent;
  public int statusCode;
  public String description;

  public SmppsConnectionStatusEvent(Object source) {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }

}
