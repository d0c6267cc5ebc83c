/*
 * Translates importance codes 0 to 3 to miUnspecified, miHigh, miNormal and miLow, and back. Index
 * i of tags names the code at index i of values.
 */
package elvovo;

public class HtmlmailersImportancePropertyEditor
    extends java.beans.PropertyEditorSupport {

  private static String[] tags =
      {"miUnspecified", "miHigh", "miNormal", "miLow"};
  private static int[] values = {0, 1, 2, 3};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // Linear search; an unknown code returns "". getJavaInitializationString gives the bare
    // number, for example "1" for miHigh.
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
    // Only an exact tag matches; "mihigh" or null does not store a value.
    for (int i = 0; i < tags.length; i++) {
      if (s.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
