/*
 * Lets a builder tool pick SSLStartMode by tag name, converting each tag to the code at the same
 * array index and back. Codes outside 0 to 3 show as empty text.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class LdapsSSLStartModePropertyEditor extends PropertyEditorSupport {

  private static String[] tags = {"sslAutomatic", "sslImplicit", "sslExplicit", "sslNone"};

  private static int[] values = {0, 1, 2, 3};

  public String[] getTags() {
    return tags;
  }

  /**
   * Emits the code itself as source for generated initialization, for example "2" for sslExplicit.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int sel = ((Integer) getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (sel == values[i]) {
        return tags[i];
      }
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

    throw new IllegalArgumentException("bad property value");
  }
}
