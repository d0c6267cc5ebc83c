/*
 * Reports a byte count in a public long field, zero until assigned; the long type holds counts
 * beyond the int range.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersTransferEvent extends EventObject {

	public long bytesTransferred;

	public FilemailersTransferEvent(Object source) {
		super(source);
		
		this.bytesTransferred = 0;
	}
}
