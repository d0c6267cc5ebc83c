/*
 * Event that carries only its source object and has no further fields.
 */
package elvovo;

import java.util.EventObject;

public class WebformsStartTransferEvent extends EventObject {

  public WebformsStartTransferEvent(Object source) {
    super(source);
  }
}
