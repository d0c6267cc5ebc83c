/*
 * Event carrying a numeric error code and a description, starting at zero and null.
 */
package elvovo;

public class ImapsErrorEvent extends java.util.EventObject {

  public int errorCode;
  public String description;

  public ImapsErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }

}
