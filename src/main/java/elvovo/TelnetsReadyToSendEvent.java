package elvovo;

import java.util.EventObject;

/**
 * Carries no data beyond its source.
 */
public class TelnetsReadyToSendEvent extends EventObject {

  // Creates a new event with the specified source
  public TelnetsReadyToSendEvent(Object source) {
    super(source);
  }

}
