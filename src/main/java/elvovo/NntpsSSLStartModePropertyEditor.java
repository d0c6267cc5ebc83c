/*
 * Property editor for SSL start mode, showing the int codes 0 to 3 as four names held in aligned
 * parallel arrays. Like the other editors, it rejects unknown names and shows unknown codes as the
 * empty string.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class NntpsSSLStartModePropertyEditor extends PropertyEditorSupport {
  private static String[] sslStartModeNames = { "sslAutomatic", "sslImplicit", "sslExplicit", "sslNone" };
  private static int[] sslStartModeCodes = { 0, 1, 2, 3 };

  public String[] getTags() {
    return sslStartModeNames;
  }
  /**
   * Returns the bare code as source text, for example "2" for sslExplicit, for builders that
   * generate initialisation code.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  public String getAsText() {
    int code = ((Integer)getValue()).intValue();

    for (int i = 0; i < sslStartModeCodes.length; ++i) {
      if (code == sslStartModeCodes[i]) {
        return sslStartModeNames[i];
      }
    }
    return "";
  }
  public void setAsText(String name) throws IllegalArgumentException {
    for (int i = 0; i < sslStartModeNames.length; ++i) {
      if (name.equals(sslStartModeNames[i])) {
        setValue(new Integer(sslStartModeCodes[i]));

        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
