/*
 * Event object holding an integer error code and a text description beside its source.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsErrorEvent extends EventObject {

    public int errorCode = 0;
    public String description = null;

    public SmtpsErrorEvent(Object source) {
        super(source);
        }

}
