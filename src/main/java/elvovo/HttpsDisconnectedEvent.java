/*
 * Payload for HttpsEventListener.disconnected, holding a public status code and description that
 * start as 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsDisconnectedEvent extends EventObject {
    public int statusCode;
    public String description;

    public HttpsDisconnectedEvent(Object source) {
        super(source);
        statusCode = 0;
        description = null;
    }
}
