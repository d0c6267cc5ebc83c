package elvovo;

import java.util.EventObject;

/**
 * Reports an error from the component; the code and text travel in public fields.
 */
public class PopsErrorEvent extends EventObject {
  /* 
   * The error code being reported.
   */
  public int errorCode = 0;

  /* 
   * A description explaining the reason for the error.
   */
  public String description = null;

  public PopsErrorEvent(Object source) {
    super(source);
  }
}
