/*
 * Carries an error code and a description from Snpps.fireError to the listener.
 */
package elvovo;

import java.util.EventObject;

public class SnppsErrorEvent extends EventObject {
  public int errorCode;
public String description;
      public SnppsErrorEvent(Object source) {
    super(source);

    errorCode = 0;
    description = null;

  }
}
