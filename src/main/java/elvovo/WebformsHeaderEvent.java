/*
 * Event holding a source plus public field and value strings, both null at first.
 */
package elvovo;

import java.util.EventObject;

public class WebformsHeaderEvent extends EventObject {
  public String field;
  public String value;

  public WebformsHeaderEvent(Object source) {
    super(source);
    field = null;
    value = null;
  }
}
