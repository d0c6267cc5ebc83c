/*
 * Event object whose only payload is one address string, null until the firer sets it.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsExpandEvent extends EventObject {

    public String address = null;

    public SmtpsExpandEvent(Object source) {
        super(source);
        }

}
