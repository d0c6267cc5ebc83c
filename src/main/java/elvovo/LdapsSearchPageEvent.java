/*
 * Per-page search notification with message id, DN, result code and description, plus a
 * cancelSearch flag that starts false and that a listener may set.
 */
package elvovo;

import java.util.EventObject;

public class LdapsSearchPageEvent extends EventObject {

  public int messageId =  0;
  public String DN =  null;
  public int resultCode =  0;
  public String description =  null;
  public boolean cancelSearch =  false;

  public LdapsSearchPageEvent(Object source) {
    super(source);
  }

}
