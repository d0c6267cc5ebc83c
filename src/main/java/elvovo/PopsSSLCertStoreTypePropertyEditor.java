/*
 * Lets builder tools edit an int property by name. sstUser through sstPEMKey stand for 0 to 4, and
 * the tag and value at the same index of the two arrays form a pair.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class PopsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {
  private static String[] sslCertStoreTypeTags = { "sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey" };
  private static int[] sslCertStoreTypeValues = { 0, 1, 2, 3, 4 };

  public String[] getTags() {
    return sslCertStoreTypeTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  /**
   * The value must be a non-null Integer; e.g. 2 scans to index 2 and shows sstPFXFile.
   */
  public String getAsText() {
    int currentValue = ((Integer)getValue()).intValue();
    for (int i = 0; i < sslCertStoreTypeValues.length; i++) {
      if (currentValue == sslCertStoreTypeValues[i]) {
        return sslCertStoreTypeTags[i];
      }
    }
    return "";
  }

  public void setAsText(String inputText) throws IllegalArgumentException {
   for (int i = 0; i < sslCertStoreTypeTags.length; i++) {
     if (inputText.equals(sslCertStoreTypeTags[i])) {
       setValue(new Integer(sslCertStoreTypeValues[i]));
       return;
     }
   }
   // Reached when no tag matches; matching is exact and case-sensitive.
   throw new IllegalArgumentException("bad property value");
  }
}
