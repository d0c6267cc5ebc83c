/*
 * Event reporting a connection status change through an event name, numeric status code and
 * description, starting at null and zero.
 */
package elvovo;

public class ImapsConnectionStatusEvent extends java.util.EventObject {

  public String connectionEvent;
  public int statusCode;
  public String description;

  public ImapsConnectionStatusEvent(Object source) {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }

}
