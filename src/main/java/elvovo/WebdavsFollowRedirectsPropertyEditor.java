/*
 * Maps the follow-redirects setting between Integer 0, 1 and 2 and frNever, frAlways and
 * frSameScheme for builder drop-downs.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebdavsFollowRedirectsPropertyEditor extends PropertyEditorSupport {
  private static String [] tags = {"frNever", "frAlways", "frSameScheme"};
  private static int [] values = {0, 1, 2};

  public String [] getTags() {
    return tags;
  }

  /**
   * Returns the bare number as the Java source a builder writes for this value, for example "2"
   * for frSameScheme.
   */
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
