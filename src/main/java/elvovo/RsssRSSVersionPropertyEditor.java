/*
 * Lets builders edit RSSVersion as one of four names instead of a raw number, with tagNames[i]
 * standing for tagValues[i]. Setting "rssVersion092" stores Integer 2, reading code 3 yields
 * "rssVersion200", and codes outside 0 to 3 read as an empty string.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

/**
 * RSS Version Property Editor
 **/

public class RsssRSSVersionPropertyEditor extends PropertyEditorSupport {

  private static String[] tagNames = {
    "rssVersionUndefined",
    "rssVersion091",
    "rssVersion092",
    "rssVersion200"
  };
  private static int[] tagValues = {
    0,
    1,
    2,
    3
  };

  public String[] getTags() {
    return tagNames;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int n = ((Integer)getValue()).intValue();
    for (int i=0; i<tagValues.length; i++) {
      if (n == tagValues[i]) {
        return tagNames[i];
      }
    }
    return "";
  }

  /**
   * Null text throws NullPointerException at equals before any match is tried.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    for (int i=0; i<tagNames.length; i++) {
      if (text.equals(tagNames[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
