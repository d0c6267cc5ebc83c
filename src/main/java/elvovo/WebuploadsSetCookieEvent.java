/*
 * Event object holding one cookie's name, value, expiry, domain, path and secure flag.
 */
package elvovo;

import java.util.EventObject;

public class WebuploadsSetCookieEvent extends EventObject {
  public String name;
  public String value;
  public String expires;
  public String domain;
  public String path;
  public boolean secure;

  public WebuploadsSetCookieEvent(Object source) {
    super(source);
  }
}
