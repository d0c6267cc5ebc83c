/*
 * Event object that carries a count of bytes transferred as a long, starting at zero.
 */
package elvovo;

import java.util.EventObject;

public class SoapsTransferEvent extends EventObject
{
  public long bytesTransferred = 0L;

  public SoapsTransferEvent(Object source)
  {
    super(source);
  }

}
