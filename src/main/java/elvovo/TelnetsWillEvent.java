package elvovo;

import java.util.EventObject;

/**
 * optionCode starts at 0 until the source fills it in.
 */
public class TelnetsWillEvent extends EventObject {

  public int optionCode;

  // Creates a new event with the specified source
  public TelnetsWillEvent(Object source) {
    super(source);
    optionCode = 0;
  }

}
