/*
 * Payload for HttpsEventListener.SSLStatus, carrying one public message string that starts null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsSSLStatusEvent extends EventObject {
    public String message;

    public HttpsSSLStatusEvent(Object source) {
        super(source);
        message = null;
    }
}
