/*
 * Event object carrying one public text message field, null until set.
 */
package elvovo;

import java.util.EventObject;

public class SnppsSSLStatusEvent extends EventObject {
  public String message = null;

  public SnppsSSLStatusEvent(Object source) {
      super(source);
  }
}
