/*
 * Event object with no payload beyond its source, passed to startTransfer.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsStartTransferEvent extends EventObject {



    public SmtpsStartTransferEvent(Object source) {
        super(source);
        }

}
