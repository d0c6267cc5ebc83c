/*
 * Event object with no payload beyond the source that raised it.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsEndTransferEvent extends EventObject {

  public WebuploadsEndTransferEvent(Object source) {
    super(source);
  }
}
