/*
 * Lets builder tools edit an int property by name, pairing sslAutomatic, sslImplicit, sslExplicit
 * and sslNone with 0 to 3 by array index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class PopsSSLStartModePropertyEditor extends PropertyEditorSupport {
  private static String[] sslStartModeTags = { "sslAutomatic", "sslImplicit", "sslExplicit", "sslNone" };
  private static int[] sslStartModeValues = { 0, 1, 2, 3 };

  public String[] getTags() {
    return sslStartModeTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int currentValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < sslStartModeValues.length; i++) {
      if (currentValue == sslStartModeValues[i]) {
        return sslStartModeTags[i];
      }
    }
    return "";
  }

  /**
   * Converts a chosen tag back to its Integer, e.g. sslExplicit to 2. Any text not equal to a tag,
   * including a different case, throws IllegalArgumentException and leaves the value unchanged.
   */
  public void setAsText(String inputText) throws IllegalArgumentException {
   for (int i = 0; i < sslStartModeTags.length; i++) {
     if (inputText.equals(sslStartModeTags[i])) {
       setValue(new Integer(sslStartModeValues[i]));
       return;
     }
   }
   throw new IllegalArgumentException("bad property value");
  }
}
