/*
 * Carries an error code and description for listeners, starting as 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class IpportsErrorEvent
    extends EventObject {

  public int errorCode;
  public String description;

  public IpportsErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }

}
