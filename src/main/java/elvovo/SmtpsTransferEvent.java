/*
 * Event object carrying a long count of bytes transferred, starting at 0.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsTransferEvent extends EventObject {

    public long bytesTransferred = 0;

    public SmtpsTransferEvent(Object source) {
        super(source);
        }

}
