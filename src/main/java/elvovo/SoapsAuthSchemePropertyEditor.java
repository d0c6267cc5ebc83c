/*
 * Property editor that maps the names authBasic and authDigest to the integers 0 and 1 and back,
 * for bean tools editing an integer setting.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SoapsAuthSchemePropertyEditor extends PropertyEditorSupport {

  private static String[] tags = {
    "authBasic", 
    "authDigest"
  };

  private static int[] values = {0, 1};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {  // return textual representation of current setting
    // The current value must be an Integer or the cast throws; 1 gives authDigest, and an unlisted
    // value such as 5 falls through to an empty string.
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
    throw new IllegalArgumentException("bad property value");
  }
}
