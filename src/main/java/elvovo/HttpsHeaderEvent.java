/*
 * Payload for HttpsEventListener.header: public field and value strings, both null until assigned.
 */
package elvovo;

import java.util.EventObject;

public class HttpsHeaderEvent extends EventObject {
    public String field;
    public String value;

    public HttpsHeaderEvent(Object source) {
        super(source);
        field = null;
        value = null;
    }
}
