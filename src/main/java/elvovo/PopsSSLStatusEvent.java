/*
 * Carries one status message string, null until the sender assigns it.
 */
package elvovo;

import java.util.EventObject;

public class PopsSSLStatusEvent extends EventObject {
  /* 
   * The SSL status message.
   */
  public String message = null;

  public PopsSSLStatusEvent(Object source) {
    super(source);
  }
}
