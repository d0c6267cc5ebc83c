/*
 * Edits an int authentication scheme as one of two names, authBasic for 0 and authDigest for 1,
 * using parallel arrays where tags[i] names values[i]. getAsText and setAsText convert between the
 * two.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebdavsAuthSchemePropertyEditor extends PropertyEditorSupport {

  private static String tags[] = { "authBasic", "authDigest" };
  private static int values[] = { 0, 1 };

  public String[] getTags() {
    return tags;
  }
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) if (value == values[i]) return tags[i];
    // Any value other than 0 or 1 shows as an empty string.
    return "";
  }
  public void setAsText(String str) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) if (str.equals(tags[i])) { setValue(new Integer(values[i])); return; }
    // A string that matches neither tag exactly, such as "Basic", is rejected with this exception.
    throw new IllegalArgumentException("bad property value");
  }
}
