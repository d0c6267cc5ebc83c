package elvovo;

import java.util.EventObject;

/**
 * The component fires the Header event after receiving the server's headers.
 **/

public class RsssHeaderEvent extends EventObject {
  /**
   * Field and value stay null until the component fills them before firing.
   */
  public String field;
  public String value;

  public RsssHeaderEvent(Object source) {
    super(source);
    field = null;
    value = null;
  }
}
