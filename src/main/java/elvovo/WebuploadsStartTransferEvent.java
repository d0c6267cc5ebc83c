/*
 * Event object carrying only its source, with no fields of its own.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsStartTransferEvent extends EventObject {

  public WebuploadsStartTransferEvent(Object source) {
    super(source);
  }
}
