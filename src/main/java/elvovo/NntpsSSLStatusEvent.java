/*
 * Event for SSLStatus callbacks, carrying a single message string that is initially null.
 */
package elvovo;

import java.util.EventObject;

public class NntpsSSLStatusEvent extends EventObject {
public String message;

public NntpsSSLStatusEvent(Object source) {
  super(source);
  message = null;
}
}
