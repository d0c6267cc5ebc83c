/*
 * Event with no fields of its own, carrying only its source object.
 */
package elvovo;

import java.util.EventObject;

public class XmppsSyncEvent extends EventObject {

  public XmppsSyncEvent(Object source) {
      super(source);

  }
}
