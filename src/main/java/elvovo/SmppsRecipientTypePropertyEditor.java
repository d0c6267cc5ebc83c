/*
 * Property editor that maps recipient type 0 to smppRecipientTypeNormal and 1 to
 * smppRecipientTypeList through index-paired arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmppsRecipientTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {"smppRecipientTypeNormal","smppRecipientTypeList"};
  private static int[] values = {0,1};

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
    // The current value must be an Integer; any int other than 0 or 1 yields an empty string.
    int intValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) {
        return tags[i];
      }
    }
    return "";
  }
  /**
   * "smppRecipientTypeList" stores 1; any unmatched text throws.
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
