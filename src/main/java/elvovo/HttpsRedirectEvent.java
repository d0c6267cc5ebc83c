/*
 * Payload for HttpsEventListener.redirect: a public location string and a writable accept flag
 * that starts false.
 */
package elvovo;

import java.util.EventObject;

public class HttpsRedirectEvent extends EventObject {
    public String location;
    public boolean accept;

    public HttpsRedirectEvent(Object source) {
        super(source);
        location = null;
        accept = false;
    }
}
