package elvovo;

import java.util.EventObject;

/**
 * optionCode starts at 0 until the source fills it in.
 */
public class TelnetsWontEvent extends EventObject {

  public int optionCode;

  // Creates a new event with the specified source
  public TelnetsWontEvent(Object source) {
    super(source);
    optionCode = 0;
  }

}
