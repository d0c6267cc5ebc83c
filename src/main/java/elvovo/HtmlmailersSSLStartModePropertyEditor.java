/*
 * Maps SSLStartMode codes 0 to 3 to sslAutomatic, sslImplicit, sslExplicit and sslNone and back,
 * using two index-aligned static arrays.
 */
package elvovo;

public class HtmlmailersSSLStartModePropertyEditor
    extends java.beans.PropertyEditorSupport {

  private static String[] tags =
      {"sslAutomatic", "sslImplicit", "sslExplicit", "sslNone"};
  private static int[] values = {0, 1, 2, 3};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // An unmatched code returns "". getJavaInitializationString returns its decimal text, such as
    // "3" for sslNone.
    int enumVal = ( (Integer) getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (enumVal == values[i]) {
        return tags[i];
      }
    }
    return "";
  }

  public void setAsText(String s)
      throws IllegalArgumentException {
    // Exact tag match only: "sslExplicit" stores 2, and anything else throws
    // IllegalArgumentException.
    for (int i = 0; i < tags.length; i++) {
      if (s.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
