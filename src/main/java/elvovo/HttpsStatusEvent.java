/*
 * Payload for HttpsEventListener.status: public HTTPVersion text, status code and description,
 * starting as null, 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsStatusEvent extends EventObject {
    public String HTTPVersion;
    public int statusCode;
    public String description;

    public HttpsStatusEvent(Object source) {
        super(source);
        HTTPVersion = null;
        statusCode = 0;
        description = null;
    }
}
