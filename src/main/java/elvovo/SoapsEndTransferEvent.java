/*
 * Event object with no fields beyond its source, so only its type and source carry meaning.
 */
package elvovo;

import java.util.EventObject;

public class SoapsEndTransferEvent extends EventObject {

  public SoapsEndTransferEvent(Object source) {
      super(source);
  }
}
