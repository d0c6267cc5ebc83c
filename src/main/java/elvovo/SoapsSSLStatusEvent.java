/*
 * Event object that carries a single status message string, null until set.
 */
package elvovo;

import java.util.EventObject;

public class SoapsSSLStatusEvent extends EventObject
{
  public String message = null;

  public SoapsSSLStatusEvent(Object source)
  {
    super(source);
  }

}
