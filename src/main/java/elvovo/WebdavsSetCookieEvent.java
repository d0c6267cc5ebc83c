package elvovo;

// Fired when a cookie is set.
public class WebdavsSetCookieEvent extends java.util.EventObject {

  // The name of the cookie.
  public String name;
  // The value of the cookie.
  public String value;
  // The date when the cookie expires.
  public String expires;
  // The domain from which this cookie may be sent.
  public String domain;
  // The path to which this cookie applies.
  public String path;
  // Whether the secure attribute is set for this cookie.
  public boolean secure;

  /** Constructor for WebdavsSetCookieEvent. */
  public WebdavsSetCookieEvent(Object source) {
    // All fields start null and secure starts false; expires is kept as the received text, not a
    // parsed date.
    super(source);
    name = null;
    value = null;
    expires = null;
    domain = null;
    path = null;
    secure = false;
  }
}
