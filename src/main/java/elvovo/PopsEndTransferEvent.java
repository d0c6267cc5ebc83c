/*
 * Carries no data beyond its source; EventObject rejects a null source.
 */
package elvovo;

import java.util.EventObject;

public class PopsEndTransferEvent extends EventObject {
  public PopsEndTransferEvent(Object source) {
    super(source);
  }
}
