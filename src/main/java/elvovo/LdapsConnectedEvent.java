/*
 * Connect notification whose status code and description are filled through public fields after
 * construction.
 */
package elvovo;

import java.util.EventObject;

public class LdapsConnectedEvent extends EventObject {

  public int statusCode =  0;
  public String description =  null;

  public LdapsConnectedEvent(Object source) {
    super(source);
  }

}
