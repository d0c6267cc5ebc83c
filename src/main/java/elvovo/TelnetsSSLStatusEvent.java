package elvovo;

import java.util.EventObject;

/**
 * message stays null until the source sets it.
 */
public class TelnetsSSLStatusEvent extends EventObject {

  public String message;

  // Creates a new event with the specified source
  public TelnetsSSLStatusEvent(Object source) {
    super(source);
    message = null;
  }

}
