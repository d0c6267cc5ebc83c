/*
 * Maps each property operation between Integer 0, 1 and 2 and opGet, opSet and opDelete for
 * builders.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebdavsPropertyOperationPropertyEditor extends PropertyEditorSupport {
  private static String [] tags = {"opGet", "opSet", "opDelete"};
  private static int [] values = {0, 1, 2};

  public String [] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int intval = ((Integer) getValue()).intValue();
    for(int i = 0; i < values.length; i++) {
	    if (intval == values[i]) {
		    return tags[i];
      }
    } 
	  return "";
  }

  /**
   * Matching is exact and case-sensitive, so "opset" ends in IllegalArgumentException, and a null
   * string throws NullPointerException from s.equals.
   */
  public void setAsText(String s) throws java.lang.IllegalArgumentException {
    for(int i = 0; i < tags.length; i++) {
	    if (s.equals(tags[i])) {
		    setValue(new Integer(values[i]));
		    return;
      }
    }
	  throw new java.lang.IllegalArgumentException("bad property value");
  }
}
