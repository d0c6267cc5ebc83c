/*
 * Payload for HttpsEventListener.connected: a public status code and description, starting as 0
 * and null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsConnectedEvent extends EventObject {
    public int statusCode;
    public String description;

    public HttpsConnectedEvent(Object source) {
        super(source);
        statusCode = 0;
        description = null;
    }
}
