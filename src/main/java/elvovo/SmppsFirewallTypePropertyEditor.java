/*
 * Property editor that maps the firewall type ints 0–3 to the names fwNone through fwSOCKS5
 * through the parallel arrays tags and values, which are paired by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmppsFirewallTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {"fwNone","fwTunnel","fwSOCKS4","fwSOCKS5"};
  private static int[] values = {0,1,2,3};

  public String[] getTags() {
    return tags;
  }
  /**
   * Emits the bare int, for example 2, as source text for generated initialisation code.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  public String getAsText() {
    // The current value must be an Integer; an int absent from values yields an empty string.
    int intValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) {
        return tags[i];
      }
    }
    return "";
  }
  /**
   * Matching is exact and case-sensitive, so "fwSOCKS4" stores 2 and any other text throws.
   */
  public void setAsText(String text) throws java.lang.IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (text.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new java.lang.IllegalArgumentException("bad property value");
  }

}
