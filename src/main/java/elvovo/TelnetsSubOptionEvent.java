package elvovo;

import java.util.EventObject;

/**
 * subOption stays null until the source sets it.
 */
public class TelnetsSubOptionEvent extends EventObject {

  public byte subOption[];

  // Creates a new event with the specified source
  public TelnetsSubOptionEvent(Object source) {
    super(source);
    subOption = null;
  }

}
