/*
 * Property editor mapping the firewall choices fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 to the
 * integers 0 through 3 and back, for bean tools.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SoapsFirewallTypePropertyEditor extends PropertyEditorSupport {

  private static String[] tags = {
    "fwNone", 
    "fwTunnel", 
    "fwSOCKS4", 
    "fwSOCKS5"
  };

  private static int[] values = {0, 1, 2, 3};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    // Yields the bare integer text, such as 2 for fwSOCKS4, as the Java source a builder writes
    // for the setting.
    return getValue().toString();
  }

  public String getAsText() {  // return textual representation of current setting
    int x = ((Integer) getValue()).intValue();
    for (int i=0; i < values.length; ++i) {
      if (x == values[i]) return tags[i];
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int k = 0; k < tags.length; ++k) {
      if (s.equals(tags[k])) {
        setValue(new Integer(values[k]));
        return;
      }
    }
    // Any text not among the four tags, including one that differs only in letter case, ends here
    // and leaves the value unchanged.
    throw new IllegalArgumentException("bad property value");
  }
}
