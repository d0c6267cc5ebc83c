/*
 * Payload for HttpsEventListener.startTransfer; its public direction field starts at 0.
 */
package elvovo;

import java.util.EventObject;

public class HttpsStartTransferEvent extends EventObject {
    public int direction;

    public HttpsStartTransferEvent(Object source) {
        super(source);
        direction = 0;
    }
}
