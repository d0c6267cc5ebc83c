/*
 * Lets bean tools show firewallType as the names fwNone through fwSOCKS5 instead of 0 through 3.
 * It uses parallel arrays in which tags[i] names values[i]. For example, setAsText("fwSOCKS4")
 * stores 2, and getAsText then returns "fwSOCKS4".
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SnppsFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = new String[] { "fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5" };
  private static int[] values = new int[] { 0, 1, 2, 3 };
  
  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int j = ((Integer) getValue()).intValue();
    for (int i = 0; i < values.length; i++)
      if (j == values[i])
        return tags[i];

    return "";
  }

  public void setAsText(String str) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (str.equals(tags[i])) { 
        setValue(new Integer(values[i]));
        return;
      }
    }   
    // Matching is exact and case-sensitive. An unknown name throws here, and a null name throws
    // NullPointerException.
    throw new IllegalArgumentException("bad property value");
  }
}
