/*
 * Extended-response notification with message id, DN, result code, description, response name and
 * raw response bytes, all public and initially null or zero.
 */
package elvovo;

import java.util.EventObject;

public class LdapsExtendedResponseEvent extends EventObject {

  public int messageId =  0;
  public String DN =  null;
  public int resultCode =  0;
  public String description =  null;
  public String responseName =  null;
  public byte[] responseValue =  null;

  public LdapsExtendedResponseEvent(Object source) {
    super(source);
  }

}
