/*
 * Event object that carries one header as a field name and a value, both null until set.
 */
package elvovo;

import java.util.EventObject;

public class SoapsHeaderEvent extends EventObject
{
  public String field = null;
  public String value = null;

  public SoapsHeaderEvent(Object source)
  {
    super(source);
  }

}
