/*
 * Property editor that maps SMPP version ints to names in descending version order, so
 * smppVersion50 is 0, smppVersion34 is 1 and smppVersion33 is 2.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmppsSMPPVersionPropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {"smppVersion50","smppVersion34","smppVersion33"};
  private static int[] values = {0,1,2};

  public String[] getTags() {
    return tags;
  }
  /**
   * Emits the bare int as initialisation source text.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  public String getAsText() {
    // The current value must be an Integer; an int outside 0–2 yields an empty string.
    int intValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) {
        return tags[i];
      }
    }
    return "";
  }
  /**
   * Exact match, so "smppVersion34" stores 1 and unmatched text throws.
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
