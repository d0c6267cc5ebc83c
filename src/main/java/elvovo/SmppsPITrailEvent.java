/*
 * Event carrying a raw PDU byte array and its direction code, which start as null and 0.
 */
package elvovo;

import java.util.EventObject;

public class SmppsPITrailEvent extends EventObject {

  public int direction;
  public byte[] PDU;

  public SmppsPITrailEvent(Object source) {
    super(source);
    direction = 0;
    PDU = null;
  }

}
