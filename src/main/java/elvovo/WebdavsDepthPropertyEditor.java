/*
 * Lets a builder edit the depth as a named choice, with tags[i] paired with values[i]. getAsText
 * maps the stored Integer to its tag and setAsText maps a tag back, so "dpImmediateChildren"
 * stores 2 and 3 shows as "dpInfinity".
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebdavsDepthPropertyEditor extends PropertyEditorSupport {
  private static String [] tags = {"dpUnspecified", "dpResourceOnly", "dpImmediateChildren", "dpInfinity"};
  private static int [] values = {0, 1, 2, 3};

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
