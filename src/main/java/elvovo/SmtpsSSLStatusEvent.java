/*
 * Event object whose single payload field is a message string.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsSSLStatusEvent extends EventObject {

    public String message = null;

    public SmtpsSSLStatusEvent(Object source) {
        super(source);
        }

}
