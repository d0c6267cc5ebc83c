/*
 * Property editor that lets bean tools show an integer setting as one of four names, translating
 * both ways by position in the parallel tags and values arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SnppsSSLStartModePropertyEditor extends PropertyEditorSupport {

  private static String[] tags = {
    "sslAutomatic", 
    "sslImplicit", 
    "sslExplicit", 
    "sslNone"
  };

  /**
   * Parallel to tags: entry i of each array belongs together, so both must keep the same length
   * and order.
   */
  private static int[] values = {0, 1, 2, 3};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {  // return textual representation of current setting
    int x = ((Integer) getValue()).intValue();
    for (int i=0; i < values.length; ++i) {
      if (x == values[i]) return tags[i];
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int k = 0; k < tags.length; ++k) {
      // The match is exact and case-sensitive, so sslexplicit is rejected, and a null string
      // throws NullPointerException.
      if (s.equals(tags[k])) {
        setValue(new Integer(values[k]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
