/*
 * Lets builder tools edit an int property as one of four names. fwNone through fwSOCKS5 stand for
 * 0 to 3, paired by matching index in the two parallel arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class PopsFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String[] firewallTypeTags = { "fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5" };
  private static int[] firewallTypeValues = { 0, 1, 2, 3 };

  public String[] getTags() {
    return firewallTypeTags;
  }

  public String getJavaInitializationString() {
    // Emits the bare number as source code, e.g. 2 for fwSOCKS4.
    return getValue().toString();
  }

  public String getAsText() {
    int currentValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < firewallTypeValues.length; i++) {
      if (currentValue == firewallTypeValues[i]) {
        return firewallTypeTags[i];
      }
    }
    // Numbers outside 0 to 3 show as empty text.
    return "";
  }

  public void setAsText(String inputText) throws IllegalArgumentException {
   for (int i = 0; i < firewallTypeTags.length; i++) {
     if (inputText.equals(firewallTypeTags[i])) {
       setValue(new Integer(firewallTypeValues[i]));
       return;
     }
   }
   throw new IllegalArgumentException("bad property value");
  }
}
