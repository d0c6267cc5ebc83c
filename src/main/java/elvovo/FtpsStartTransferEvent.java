/*
 * Event carrying only its source, with no further fields.
 */
package elvovo;

public class FtpsStartTransferEvent extends java.util.EventObject {


public FtpsStartTransferEvent(Object source) { 
  super(source); 
}
}
