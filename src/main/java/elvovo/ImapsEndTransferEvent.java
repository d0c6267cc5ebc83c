/*
 * Event carrying only its source, used to signal a finished transfer.
 */
package elvovo;

public class ImapsEndTransferEvent extends java.util.EventObject {


  public ImapsEndTransferEvent(Object source) {
    super(source);
  }

}
