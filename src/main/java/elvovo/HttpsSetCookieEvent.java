/*
 * Payload for HttpsEventListener.setCookie: public name, value, expires, domain and path strings
 * plus a secure flag, starting as null and false.
 */
package elvovo;

import java.util.EventObject;

public class HttpsSetCookieEvent extends EventObject {
    public String name;
    public String value;
    public String expires;
    public String domain;
    public String path;
    public boolean secure;

    public HttpsSetCookieEvent(Object source) {
        super(source);
        name = null;
        value = null;
        expires = null;
        domain = null;
        path = null;
        secure = false;
    }
}
