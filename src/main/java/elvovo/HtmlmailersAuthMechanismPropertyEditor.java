/*
 * Lets a bean property sheet show AuthMechanism codes by name, converting each constant's name to
 * its int value and back through two parallel arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class HtmlmailersAuthMechanismPropertyEditor extends PropertyEditorSupport {

  /**
   * Entry i here names value i in tagValues, so both arrays must keep the same order and length.
   */
  private static String tagNames[] = new String[] {
    "amUserPassword",    "amCRAMMD5"  };

  private static int tagValues[] = new int[] {
    Htmlmailers.amUserPassword,     Htmlmailers.amCRAMMD5   };

  public String[] getTags() {
    return tagNames;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {

    int _value = ((Integer)getValue()).intValue();

    for (int i = 0; i < tagValues.length; i++) {
      if (_value == tagValues[i]) return tagNames[i];
    }
    return "";
  }

  /**
   * Matching is exact and case-sensitive: "amCRAMMD5" stores 1, while unknown text throws.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tagNames.length; i++) {
      if (text.equals(tagNames[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
