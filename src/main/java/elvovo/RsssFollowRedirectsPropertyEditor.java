/*
 * Converts redirect-handling codes 0 to 2 to and from the names frNever, frAlways and frSameScheme
 * for builder property sheets, pairing the two static arrays by index. Text must match a name
 * exactly, case included, or IllegalArgumentException is thrown. An unlisted code shows as "".
 */
package elvovo;

import java.beans.PropertyEditorSupport;

/**
 * Follow Redirects Property Editor
 **/

public class RsssFollowRedirectsPropertyEditor extends PropertyEditorSupport {

  private static String[] tagNames = {
    "frNever",
    "frAlways",
    "frSameScheme"
  };
  private static int[] tagValues = {
    0,
    1,
    2
  };

  public String[] getTags() {
    return tagNames;
  }

  public String getJavaInitializationString() {
    // Emits the bare code for generated source, so frSameScheme becomes "2".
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
