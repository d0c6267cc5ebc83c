/*
 * Event object carrying an integer direction and a message string alongside its source.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsPITrailEvent extends EventObject {

    public int direction = 0;
    public String message = null;

    public SmtpsPITrailEvent(Object source) {
        super(source);
        }

}
