/*
 * Event whose public fields hold a byte count and a byte array.
 */
package elvovo;

public class FtpsTransferEvent extends java.util.EventObject {

public long bytesTransferred = 0;
public byte[] text = null;
public FtpsTransferEvent(Object source) { 
  super(source); 
}
}
