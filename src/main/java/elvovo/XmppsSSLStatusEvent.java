/*
 * Event carrying a single message string, which is null until assigned.
 */
package elvovo;

import java.util.EventObject;

public class XmppsSSLStatusEvent extends EventObject {
  public String message;

  public XmppsSSLStatusEvent(Object source) {
      super(source);

      this.message = null;

  }

}
