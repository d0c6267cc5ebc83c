/*
 * Event object that carries an HTTP version string, a numeric status code starting at zero, and a
 * description.
 */
package elvovo;

import java.util.EventObject;

public class SoapsStatusEvent extends EventObject
{
  public String HTTPVersion = null;
  public int statusCode = 0;
  public String description = null;

  public SoapsStatusEvent(Object source)
  {
    super(source);
  }

}
