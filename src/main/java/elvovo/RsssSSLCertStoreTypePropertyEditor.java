/*
 * Maps certificate store type codes 0 to 4 to the five names shown in builder tools and back,
 * matching index by index across the two static arrays. A stored 4 reads as "sstPEMKey". setAsText
 * accepts only exact names and throws IllegalArgumentException for any other text.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

/**
 * SSL Certificate Store Type Property Editor
 **/

public class RsssSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {

  private static String[] tagNames = {
    "sstUser",
    "sstMachine",
    "sstPFXFile",
    "sstPFXBlob",
    "sstPEMKey"
  };
  private static int[] tagValues = {
    0,
    1,
    2,
    3,
    4
  };

  /**
   * Returns the static array itself, which every instance of this editor shares.
   */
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
