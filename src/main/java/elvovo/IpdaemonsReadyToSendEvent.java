package elvovo;

/**
 * Passed to IpdaemonsEventListener.readyToSend for the connection named by connectionId.
 */
public class IpdaemonsReadyToSendEvent extends java.util.EventObject {
  public IpdaemonsReadyToSendEvent(Object source) {
    super(source);
  }

  public int connectionId = 0;
}
