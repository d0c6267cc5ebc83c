package elvovo;

/**
 * Event object handed to IpdaemonsEventListener.dataIn; connectionId tells which connection the
 * bytes came from.
 */
public class IpdaemonsDataInEvent extends java.util.EventObject {
  public IpdaemonsDataInEvent(Object source) {
    super(source);
  }

  public int connectionId = 0;

  public byte[] text = null;

  public boolean EOL = false;
}
