/*
 * Event object with no payload; it records only the source object given to its constructor.
 */
package elvovo;

import java.util.EventObject;

public class SoapsStartTransferEvent extends EventObject
{

  public SoapsStartTransferEvent(Object source)
  {
    super(source);
  }

}
