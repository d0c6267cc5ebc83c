/*
 * Event object reporting a byte count and text, starting at zero and null.
 */
package elvovo;

import java.util.EventObject;

public class ImapsTransferEvent extends EventObject {

	public long bytesTransferred;   

	public String text;   

	public ImapsTransferEvent(Object source) {
		super(source);
		bytesTransferred = 0L;
		text = null;
	}
}
