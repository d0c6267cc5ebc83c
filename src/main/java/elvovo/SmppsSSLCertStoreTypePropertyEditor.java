/*
 * Property editor that maps certificate store type ints 0–4 to sstUser, sstMachine, sstPFXFile,
 * sstPFXBlob and sstPEMKey through index-paired arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmppsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {"sstUser","sstMachine","sstPFXFile","sstPFXBlob","sstPEMKey"};
  private static int[] values = {0,1,2,3,4};

  public String[] getTags() {
    return tags;
  }
  /**
   * Emits the bare int as initialisation source text.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  public String getAsText() {
    // The current value must be an Integer; an int outside 0–4 yields an empty string.
    int intValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) {
      if (intValue == values[i]) {
        return tags[i];
      }
    }
    return "";
  }
  /**
   * Exact, case-sensitive match, so "sstPFXFile" stores 2 and other text throws.
   */
  public void setAsText(String text) throws java.lang.IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (text.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new java.lang.IllegalArgumentException("bad property value");
  }

}
