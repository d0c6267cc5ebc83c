/*
 * Carries a connection's status code and description, which stay 0 and null until the sender fills
 * them.
 */
package elvovo;

import java.util.EventObject;

public class IpportsConnectedEvent
    extends EventObject {

  public int statusCode;
  public String description;

  public IpportsConnectedEvent(Object source) {
    super(source);
    statusCode = 0;
    description = null;
  }

}
