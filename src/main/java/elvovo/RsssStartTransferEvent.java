/*
 * Signals the start of a transfer and carries nothing beyond its source.
 */
package elvovo;

import java.util.EventObject;

public class RsssStartTransferEvent extends EventObject {	
	public RsssStartTransferEvent(Object source) {
		super(source);
	}

}
