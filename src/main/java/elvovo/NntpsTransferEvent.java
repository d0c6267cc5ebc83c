/*
 * Event for transfer callbacks, with a byte count, a chunk of text bytes and an EOL flag.
 */
package elvovo;

import java.util.EventObject;

public class NntpsTransferEvent extends EventObject {
public long bytesTransferred;
public byte[] text;
public boolean EOL;

public NntpsTransferEvent(Object source) {
  super(source);
  bytesTransferred = 0;
  text = null;
  EOL = false;
}
}
