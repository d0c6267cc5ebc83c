/*
 * Event object holding one header as a field name and value pair.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsHeaderEvent extends EventObject {
  public String field;
  public String value;

  public WebuploadsHeaderEvent(Object source) {
    super(source);
  }
}
