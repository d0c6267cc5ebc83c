/*
 * Property editor that maps message priority ints 0–3 to names running from smppMessagePriorityLow
 * to smppMessagePriorityUrgent, using parallel tags and values arrays paired by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmppsMessagePriorityPropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {"smppMessagePriorityLow","smppMessagePriorityNormal","smppMessagePriorityHigh","smppMessagePriorityUrgent"};
  private static int[] values = {0,1,2,3};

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
    // The current value must be an Integer; an int outside 0–3 yields an empty string.
    int intValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) {
        return tags[i];
      }
    }
    return "";
  }
  /**
   * Exact, case-sensitive match, so "smppMessagePriorityHigh" stores 2 and unknown text throws.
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
