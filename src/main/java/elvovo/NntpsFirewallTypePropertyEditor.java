/*
 * Property editor that shows an int firewall type as one of four names. It uses parallel arrays in
 * which the name at index i stands for the code at index i, so both arrays must keep the same
 * length and order. getAsText searches the codes and setAsText searches the names.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class NntpsFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String[] firewallTypeNames = { "fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5" };
  private static int[] firewallTypeCodes = { 0, 1, 2, 3 };

  public String[] getTags() {
    return firewallTypeNames;
  }
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  /**
   * Requires the value to be an Integer; a code outside 0 to 3, such as 7, maps to the empty
   * string.
   */
  public String getAsText() {
    int code = ((Integer)getValue()).intValue();

    for (int i = 0; i < firewallTypeCodes.length; ++i) {
      if (code == firewallTypeCodes[i]) {
        return firewallTypeNames[i];
      }
    }
    return "";
  }
  /**
   * Example: "fwSOCKS4" matches index 2 and stores Integer 2. A name not in the list, including
   * one that differs only in case, throws IllegalArgumentException.
   */
  public void setAsText(String name) throws IllegalArgumentException {
    for (int i = 0; i < firewallTypeNames.length; ++i) {
      if (name.equals(firewallTypeNames[i])) {
        setValue(new Integer(firewallTypeCodes[i]));

        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
