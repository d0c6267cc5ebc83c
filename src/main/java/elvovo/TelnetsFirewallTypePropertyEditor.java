/*
 * Lets a property sheet edit an int firewall type as one of four names. tags and values are
 * parallel arrays, so index i links tags[i] to values[i]; getAsText maps a value to its name and
 * setAsText maps a name back.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class TelnetsFirewallTypePropertyEditor extends PropertyEditorSupport {

  private static String tags[] = { "fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5" };
  private static int values[] = { 0, 1, 2, 3 };

  public String[] getTags() {
    return tags;
  }
  /**
   * Yields the int as Java source, for example "2" for fwSOCKS4.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) if (value == values[i]) return tags[i];
    // An int with no entry, such as 7, shows as an empty string instead of throwing.
    return "";
  }
  public void setAsText(String str) throws IllegalArgumentException {
    // Matching is exact and case-sensitive, so "fwsocks5" finds nothing and reaches the exception.
    for (int i = 0; i < tags.length; i++) if (str.equals(tags[i])) { setValue(new Integer(values[i])); return; }
    throw new IllegalArgumentException("bad property value");
  }
}
