/*
 * Marks the start of a transfer and carries only its source, which must not be null.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersStartTransferEvent extends EventObject {

	public FilemailersStartTransferEvent(Object source) {
		super(source);
		
	}
}
