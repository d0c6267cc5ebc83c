/*
 * Event that carries only its source object and has no further fields.
 */
package elvovo;

import java.util.EventObject;

public class WebformsEndTransferEvent extends EventObject {

  public WebformsEndTransferEvent(Object source) {
    super(source);
  }
}
