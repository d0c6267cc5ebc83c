/*
 * Event naming a sender by from and domain, with a public accept flag that starts false and that a
 * listener can change.
 */
package elvovo;

import java.util.EventObject;

public class XmppsSubscriptionRequestEvent extends EventObject {
  public String from;
  public String domain;
  public boolean accept;

  public XmppsSubscriptionRequestEvent(Object source) {
      super(source);

      this.from = null;
      this.domain = null;
      this.accept = false;
  }

}
