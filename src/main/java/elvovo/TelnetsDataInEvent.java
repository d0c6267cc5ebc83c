package elvovo;

import java.util.EventObject;

/**
 * text stays null until the source sets it.
 */
public class TelnetsDataInEvent extends EventObject {

  public byte text[];

  // Creates a new event with the specified source
  public TelnetsDataInEvent(Object source) {
    super(source);
    text = null;
  }

}
