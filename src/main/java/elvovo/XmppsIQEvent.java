/*
 * Event carrying a single iq string, which is null until assigned.
 */
package elvovo;

import java.util.EventObject;

public class XmppsIQEvent extends EventObject {
  public String iq;

  public XmppsIQEvent(Object source) {
      super(source);

      this.iq = null;
  }

}
