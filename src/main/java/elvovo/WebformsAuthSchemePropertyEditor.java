/*
 * Lets bean tools show the integer AuthScheme value by name. Two parallel arrays map authBasic to
 * 0 and authDigest to 1, getAsText and setAsText translate in each direction, and getTags lists
 * the names as choices.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebformsAuthSchemePropertyEditor extends PropertyEditorSupport {
  /**
   * Entry i of tagNames pairs with entry i of tagValues, so both arrays must keep the same length
   * and order.
   */
  private static String[] tagNames = { "authBasic", "authDigest" };
  private static int[] tagValues = { 0, 1 };

  public String[] getTags() {
    return tagNames;
  }

  public String getJavaInitializationString() {
    // Emits the number as source text, for example 1 for authDigest, not the constant name.
    return getValue().toString();
  }

  public String getAsText() {
    // The value must be an Integer; for example, 5 matches neither tag and leads to the empty
    // string below.
    int x = ((Integer) getValue()).intValue();
    for (int i = 0; i < tagValues.length; ++i) {
      if (x == tagValues[i]) return tagNames[i];
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int i = 0; i < tagNames.length; ++i) {
      // The match is exact and case sensitive, so authbasic falls through to the exception; a null
      // s throws NullPointerException here.
      if (s.equals(tagNames[i])) {
        this.setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
