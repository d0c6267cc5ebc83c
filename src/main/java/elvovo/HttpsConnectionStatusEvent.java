/*
 * Payload for HttpsEventListener.connectionStatus: public connectionEvent text, status code and
 * description, starting as null, 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsConnectionStatusEvent extends EventObject {
    public String connectionEvent;
    public int statusCode;
    public String description;

    public HttpsConnectionStatusEvent(Object source) {
        super(source);
        connectionEvent = null;
        statusCode = 0;
        description = null;
    }
}
