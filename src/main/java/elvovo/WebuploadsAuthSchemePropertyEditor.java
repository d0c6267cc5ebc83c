/*
 * Lets bean tools show and edit AuthScheme by the names authBasic and authDigest, mapping each
 * name to 0 or 1 by shared array position.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebuploadsAuthSchemePropertyEditor extends PropertyEditorSupport {

  private static String tags[] = { "authBasic", "authDigest" };
  private static int values[] = {
  0, 1};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  /**
   * Values missing from the table show as an empty string.
   */
  public String getAsText() {
    int intValue = (Integer) getValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) 
        return tags[i];
    }
    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (text.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    // Any name missing from the table is rejected.
    throw new IllegalArgumentException("bad property value");
  }

}
