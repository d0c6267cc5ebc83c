/*
 * Carries only its source; EventObject rejects a null source.
 */
package elvovo;

import java.util.EventObject;

public class PopsStartTransferEvent extends EventObject {
  public PopsStartTransferEvent(Object source) {
    super(source);
  }
}
