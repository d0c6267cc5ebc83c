package elvovo;

import java.util.EventObject;

/**
 * commandCode starts at 0 until the source fills it in.
 */
public class TelnetsCommandEvent extends EventObject {

  public int commandCode;

  // Creates a new event with the specified source
  public TelnetsCommandEvent(Object source) {
    super(source);
    commandCode = 0;
  }

}
