/*
 * Maps firewallType integer codes 0 to 3 to the names fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5
 * through parallel tags and values arrays, so a property sheet can offer a named drop-down.
 */
package elvovo;

public class HtmlmailersFirewallTypePropertyEditor
    extends java.beans.PropertyEditorSupport {

  private static String[] tags =
      {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
  private static int[] values = {0, 1, 2, 3};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // A code with no entry, such as 7, yields an empty string, and a non-Integer value fails the
    // cast.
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
    // Case-sensitive match: "fwSOCKS4" stores 2, and any other text throws.
    for (int i = 0; i < tags.length; i++) {
      if (s.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
