/*
 * Event passed to endTransfer; it carries nothing beyond its source object.
 */
package elvovo;

import java.util.EventObject;

public class NntpsEndTransferEvent extends EventObject {


public NntpsEndTransferEvent(Object source) {
  super(source);
}
}
