/*
 * Event object that carries one cookie's name, value, expiry, domain and path as strings, and a
 * secure flag, with null or false defaults.
 */
package elvovo;

import java.util.EventObject;

public class SoapsSetCookieEvent extends EventObject
{
  public String name = null;
  public String value = null;
  public String expires = null;
  public String domain = null;
  public String path = null;
  public boolean secure = false;

  public SoapsSetCookieEvent(Object source)
  {
    super(source);
  }

}
