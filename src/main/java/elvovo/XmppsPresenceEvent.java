/*
 * Event describing an entity by user, domain and resource, with an int availability and a status
 * string. Availability starts at 0 and the strings at null.
 */
package elvovo;

import java.util.EventObject;

public class XmppsPresenceEvent extends EventObject {
  public String user;
  public String domain;
  public String resource;
  public int availability;
  public String status;

  public XmppsPresenceEvent(Object source) {
      super(source);

      this.user = null;
      this.domain = null;
      this.resource = null;
      this.availability = 0;
      this.status = null;
  }
}
