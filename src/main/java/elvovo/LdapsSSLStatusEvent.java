/*
 * SSL progress notification carrying a single message string.
 */
package elvovo;

import java.util.EventObject;

public class LdapsSSLStatusEvent extends EventObject {

  public String message =  null;

  public LdapsSSLStatusEvent(Object source) {
    super(source);
  }

}
