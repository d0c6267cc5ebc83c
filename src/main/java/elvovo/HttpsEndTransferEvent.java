/*
 * Payload for HttpsEventListener.endTransfer; its public direction field starts at 0.
 */
package elvovo;

import java.util.EventObject;

public class HttpsEndTransferEvent extends EventObject {
    public int direction;

    public HttpsEndTransferEvent(Object source) {
        super(source);
        direction = 0;
    }
}
