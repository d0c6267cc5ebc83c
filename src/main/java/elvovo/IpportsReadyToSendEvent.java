/*
 * Carries only its source object, so the event type itself is the signal.
 */
package elvovo;

import java.util.EventObject;

public class IpportsReadyToSendEvent
    extends EventObject {

  public IpportsReadyToSendEvent(Object source) {
    super(source);
  }

}
