/*
 * Operation result notification holding message id, DN, result code and description in public
 * fields.
 */
package elvovo;

import java.util.EventObject;

public class LdapsResultEvent extends EventObject {

  public int messageId =  0;
  public String DN =  null;
  public int resultCode =  0;
  public String description =  null;

  public LdapsResultEvent(Object source) {
    super(source);
  }

}
