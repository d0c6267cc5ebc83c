/*
 * Event object with no payload beyond its source, passed to SmtpsEventListener.endTransfer.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsEndTransferEvent extends EventObject {



    public SmtpsEndTransferEvent(Object source) {
        super(source);
        }

}
