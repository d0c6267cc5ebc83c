/*
 * Event carrying only its source, with no further fields.
 */
package elvovo;

public class FtpsEndTransferEvent extends java.util.EventObject {


public FtpsEndTransferEvent(Object source) { 
  super(source); 
}
}
