package elvovo;

import java.util.EventObject;

/**
 * The component fires information about errors during data delivery.
 **/

public class RsssErrorEvent extends EventObject {
  /**
   * The error code starts at 0 and the description at null until filled before firing.
   */
  public int errorCode;
  public String description;

  public RsssErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }
}
