/*
 * Error notification carrying an error code and a description in public fields set after
 * construction.
 */
package elvovo;

import java.util.EventObject;

public class LdapsErrorEvent extends EventObject {

  public int errorCode =  0;
  public String description =  null;

  public LdapsErrorEvent(Object source) {
    super(source);
  }

}
