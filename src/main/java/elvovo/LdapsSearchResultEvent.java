/*
 * Search hit notification carrying a message id and an entry DN in public fields.
 */
package elvovo;

import java.util.EventObject;

public class LdapsSearchResultEvent extends EventObject {

  public int messageId =  0;
  public String DN =  null;

  public LdapsSearchResultEvent(Object source) {
    super(source);
  }

}
