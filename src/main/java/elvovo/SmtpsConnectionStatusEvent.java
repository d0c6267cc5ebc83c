/*
 * Event object carrying a connection event name, a numeric status code and a description, with the
 * firing object as its source.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsConnectionStatusEvent extends EventObject {

    public String connectionEvent = null;
    public int statusCode = 0;
    public String description = null;

    public SmtpsConnectionStatusEvent(Object source) {
        super(source);
        }

}
