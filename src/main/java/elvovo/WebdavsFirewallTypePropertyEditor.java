/*
 * Converts the firewall type between its stored Integer and the names a builder lists, so 0 to 3
 * show as fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebdavsFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String [] tags = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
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
	  // An int outside 0 to 3 has no tag and shows as an empty string.
	  return "";
  }

  public void setAsText(String s) throws java.lang.IllegalArgumentException {
    for(int i = 0; i < tags.length; i++) {
	    if (s.equals(tags[i])) {
		    setValue(new Integer(values[i]));
		    return;
      }
    }
	  // Any text other than the four exact tags is refused here.
	  throw new java.lang.IllegalArgumentException("bad property value");
  }
}
