/*
 * Event object for connectionStatus callbacks, holding an event name, a status code and a
 * description, which start as null or zero.
 */
package elvovo;

import java.util.EventObject;

public class NntpsConnectionStatusEvent extends EventObject {
public String connectionEvent;
public int statusCode;
public String description;

public NntpsConnectionStatusEvent(Object source) {
  super(source);
  connectionEvent = null;
  statusCode = 0;
  description = null;
}
}
