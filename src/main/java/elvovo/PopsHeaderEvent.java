package elvovo;

import java.util.EventObject;

/**
 * Delivers one header line as a field name and its value.
 */
public class PopsHeaderEvent extends EventObject {
  /* 
   * The Header field.
   */
  public String field = null;

  /* 
   * The value for the specified field.
   */
  public String value = null;

  public PopsHeaderEvent(Object source) {
    super(source);
  }
}
