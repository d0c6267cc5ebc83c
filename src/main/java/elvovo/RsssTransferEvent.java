/*
 * Reports transfer progress as a byte count that starts at zero and a chunk of text that starts
 * null.
 */
package elvovo;

import java.util.EventObject;

public class RsssTransferEvent extends EventObject {	
public long bytesTransferred;
public byte[] text;

	public RsssTransferEvent(Object source) {
		super(source);
		bytesTransferred = 0;
		text = null;
	}

}
