/*
 * Event carrying one cookie's name, value, expires, domain and path strings, all null at first,
 * plus a secure flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class WebformsSetCookieEvent extends EventObject {
  public String name;
  public String value;
  public String expires;
  public String domain;
  public String path;
  public boolean secure;

  public WebformsSetCookieEvent(Object source) {
    super(source);
    name = null;
    value = null;
    expires = null;
    domain = null;
    path = null;
    secure = false;
  }
}
