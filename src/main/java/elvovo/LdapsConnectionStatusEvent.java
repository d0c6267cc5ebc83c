/*
 * Status notification carrying a connection event name, a status code and a description in public
 * fields, all initially empty or zero.
 */
package elvovo;

import java.util.EventObject;

public class LdapsConnectionStatusEvent extends EventObject {

  public String connectionEvent =  null;
  public int statusCode =  0;
  public String description =  null;

  public LdapsConnectionStatusEvent(Object source) {
    super(source);
  }

}
