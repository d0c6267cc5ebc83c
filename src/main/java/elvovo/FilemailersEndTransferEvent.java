/*
 * Marks the end of a transfer and carries only its source, which must not be null.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersEndTransferEvent extends EventObject {

	public FilemailersEndTransferEvent(Object source) {
		super(source);
		
	}
}
