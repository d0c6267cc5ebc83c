/*
 * Property editor that maps service type ints 0–7 to the names smppServiceDefault through
 * smppServiceCBS, using parallel tags and values arrays paired by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmppsServiceTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {"smppServiceDefault","smppServiceCMT","smppServiceCPT","smppServiceVMN","smppServiceVMA","smppServiceWAP","smppServiceUSSD","smppServiceCBS"};
  private static int[] values = {0,1,2,3,4,5,6,7};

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
    // The current value must be an Integer; an int outside 0–7 yields an empty string.
    int intValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) {
        return tags[i];
      }
    }
    return "";
  }
  /**
   * Exact, case-sensitive match, so "smppServiceWAP" stores 5 and any unknown name throws.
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
