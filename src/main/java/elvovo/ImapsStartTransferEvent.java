/*
 * Event object carrying only its source and no extra data.
 */
package elvovo;

import java.util.EventObject;

public class ImapsStartTransferEvent extends EventObject {


	public ImapsStartTransferEvent(Object source) {
		super(source);
	}
}
