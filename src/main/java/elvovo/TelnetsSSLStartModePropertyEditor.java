/*
 * Edits an int SSL start mode as one of four names from parallel arrays, with index i linking
 * tags[i] to values[i]. getAsText looks up the name for the current value, and setAsText stores
 * the value for a matching name.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class TelnetsSSLStartModePropertyEditor extends PropertyEditorSupport {

  private static String tags[] = { "sslAutomatic", "sslImplicit", "sslExplicit", "sslNone" };
  private static int values[] = { 0, 1, 2, 3 };

  public String[] getTags() {
    return tags;
  }
  public String getJavaInitializationString() {
    // Yields the int as source text, for example "1" for sslImplicit.
    return getValue().toString();
  }
  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) if (value == values[i]) return tags[i];
    // A value with no matching entry, such as -1, shows as an empty string.
    return "";
  }
  public void setAsText(String str) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) if (str.equals(tags[i])) { setValue(new Integer(values[i])); return; }
    // A name that matches no tag exactly, including a case variant, ends here.
    throw new IllegalArgumentException("bad property value");
  }
}
