/*
 * Event for startTransfer, with no fields beyond its source.
 */
package elvovo;

import java.util.EventObject;

public class NntpsStartTransferEvent extends EventObject {


public NntpsStartTransferEvent(Object source) {
  super(source);
}
}
