/*
 * Error notification carrying an errorCode, which starts at 0, and a description, which starts at
 * null.
 */
package elvovo;

import java.util.EventObject;

public class SmppsErrorEvent extends EventObject {

  public int errorCode;
  public String description;

  public SmppsErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }

}
