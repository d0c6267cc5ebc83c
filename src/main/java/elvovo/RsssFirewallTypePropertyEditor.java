/*
 * Converts firewall type codes between int values and the names builder tools show, using parallel
 * arrays in which index i pairs a name with its code. getAsText turns 2 into "fwSOCKS4" and any
 * unknown code into "". setAsText reverses the mapping and throws on text that matches no name.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

/**
 * Firewall Type Property Editor
 **/

public class RsssFirewallTypePropertyEditor extends PropertyEditorSupport {

  private static String[] tagNames = {
    "fwNone",
    "fwTunnel",
    "fwSOCKS4",
    "fwSOCKS5"
  };
  private static int[] tagValues = {
    0,
    1,
    2,
    3
  };

  public String[] getTags() {
    return tagNames;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // A value that is not an Integer throws ClassCastException here, and a null value throws
    // NullPointerException.
    int n = ((Integer)getValue()).intValue();
    for (int i=0; i<tagValues.length; i++) {
      if (n == tagValues[i]) {
        return tagNames[i];
      }
    }
    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for (int i=0; i<tagNames.length; i++) {
      if (text.equals(tagNames[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
