/*
 * Delivers a chunk of received bytes in text along with a boolean EOL flag, both unset until
 * filled.
 */
package elvovo;

import java.util.EventObject;

public class IpportsDataInEvent
    extends EventObject {

  public byte[] text;
  public boolean EOL;

  public IpportsDataInEvent(Object source) {
    super(source);
    text = null;
    EOL = false;
  }

}
