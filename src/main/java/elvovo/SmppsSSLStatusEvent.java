/*
 * Event carrying one SSL status message string, which is null until set.
 */
package elvovo;

import java.util.EventObject;

public class SmppsSSLStatusEvent extends EventObject {

  public String message;

  public SmppsSSLStatusEvent(Object source) {
    super(source);
    message = null;
  }

}
