/*
 * Disconnect notification whose status code and description are filled through public fields after
 * construction.
 */
package elvovo;

import java.util.EventObject;

public class LdapsDisconnectedEvent extends EventObject {

  public int statusCode =  0;
  public String description =  null;

  public LdapsDisconnectedEvent(Object source) {
    super(source);
  }

}
