package elvovo;

import java.util.EventObject;

/**
 * The component fires the EndTransfer event to indicate that the processing of the current request has ended.
 **/

public class RsssEndTransferEvent extends EventObject {

  /**
   * This event carries no data beyond its source object.
   */
  public RsssEndTransferEvent(Object source) {
    super(source);
  }
}
