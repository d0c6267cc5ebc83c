/*
 * Payload for HttpsEventListener.error: a public error code and description, starting as 0 and
 * null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsErrorEvent extends EventObject {
    public int errorCode;
    public String description;


    public HttpsErrorEvent(Object source) {
        super(source);
        errorCode = 0;
        description = null;
    }
}
