/*
 * Event object that carries a redirect location and an accept flag, which starts false and may be
 * set by the handler.
 */
package elvovo;

import java.util.EventObject;

public class SoapsRedirectEvent extends EventObject
{
  public String location = null;
  public boolean accept = false;

  public SoapsRedirectEvent(Object source)
  {
    super(source);
  }

}
