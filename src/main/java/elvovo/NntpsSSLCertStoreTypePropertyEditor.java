/*
 * Property editor for the certificate store type, mapping the int codes 0 to 4 to five sst names.
 * It uses parallel arrays, so the name at index i must stay aligned with the code at index i. Text
 * is turned into a code by searching the names, and a code is turned into text by searching the
 * codes.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class NntpsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {
  private static String[] sslCertStoreTypeNames = { "sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey" };
  private static int[] sslCertStoreTypeCodes = { 0, 1, 2, 3, 4 };

  public String[] getTags() {
    return sslCertStoreTypeNames;
  }
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  /**
   * Example: the value Integer 3 gives "sstPFXBlob", while 9 matches no code and gives the empty
   * string. The value must be an Integer.
   */
  public String getAsText() {
    int code = ((Integer)getValue()).intValue();

    for (int i = 0; i < sslCertStoreTypeCodes.length; ++i) {
      if (code == sslCertStoreTypeCodes[i]) {
        return sslCertStoreTypeNames[i];
      }
    }
    return "";
  }
  public void setAsText(String name) throws IllegalArgumentException {
    for (int i = 0; i < sslCertStoreTypeNames.length; ++i) {
      if (name.equals(sslCertStoreTypeNames[i])) {
        setValue(new Integer(sslCertStoreTypeCodes[i]));

        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
