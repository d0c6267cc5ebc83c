package elvovo;

import java.util.EventObject;

/**
 * The component fires the Redirect event when a redirect is initiated.
 **/

public class RsssRedirectEvent extends EventObject {
  public String location;
  /**
   * Accept starts false; a listener sets it to allow the redirect.
   */
  public boolean accept;

  public RsssRedirectEvent(Object source) {
    super(source);
    location = null;
    accept = false;
  }
}
