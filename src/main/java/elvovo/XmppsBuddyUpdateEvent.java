/*
 * Event carrying one public int, buddyIdx, which the constructor sets to 0.
 */
package elvovo;

import java.util.EventObject;

public class XmppsBuddyUpdateEvent extends EventObject {
  public int buddyIdx;

  public XmppsBuddyUpdateEvent(Object source) {
      super(source);

      this.buddyIdx = 0;

  }

}
