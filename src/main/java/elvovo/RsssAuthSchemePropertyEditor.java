/*
 * Lets builder tools edit an int property as authBasic or authDigest, which stand for 0 and 1 by
 * matching index in the two parallel arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class RsssAuthSchemePropertyEditor extends PropertyEditorSupport {
  private static String[] authSchemeTags = { "authBasic", "authDigest" };
  private static int[] authSchemeValues = { 0, 1 };

  public String[] getTags() {
    return authSchemeTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int currentValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < authSchemeValues.length; i++) {
      if (currentValue == authSchemeValues[i]) {
        return authSchemeTags[i];
      }
    }
    // Any other number, such as 2, shows as empty text.
    return "";
  }

  public void setAsText(String inputText) throws IllegalArgumentException {
   for (int i = 0; i < authSchemeTags.length; i++) {
     if (inputText.equals(authSchemeTags[i])) {
       setValue(new Integer(authSchemeValues[i]));
       return;
     }
   }
   // Unknown text throws here without changing the current value.
   throw new IllegalArgumentException("bad property value");
  }
}
