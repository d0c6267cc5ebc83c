package elvovo;

/**
 * Passed to IpdaemonsEventListener.error; errorCode and description stay 0 and null until filled
 * in.
 */
public class IpdaemonsErrorEvent extends java.util.EventObject {
  public IpdaemonsErrorEvent(Object source) {
    super(source);
  }

  public int errorCode = 0;

  public String description = null;
}
