/*
 * Property editor mapping the certificate store type codes 0 to 4 to the tags sstUser, sstMachine,
 * sstPFXFile, sstPFXBlob and sstPEMKey through two index-aligned arrays. Both arrays must keep the
 * same length and order when a type is added.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebuploadsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {

	private static String[] sslCertStoreTypeTags = {"sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey"};
	private static int[] sslCertStoreTypeValues = {0, 1, 2, 3, 4};

	public String[] getTags() {
    return sslCertStoreTypeTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }
	
  /**
   * Walks the values looking for the current Integer, so 3 returns sstPFXBlob and 9 returns an
   * empty string.
   */
  public String getAsText() {
    Integer i = (Integer) getValue();
    int value = i.intValue();

  	for (int iCounter = 0; iCounter < (sslCertStoreTypeValues.length); iCounter++) {
      if (value == sslCertStoreTypeValues[iCounter]) {
      	return sslCertStoreTypeTags[iCounter];
      }
    }
    return "";  	
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException {

  	for (int iCounter = 0; iCounter < (sslCertStoreTypeTags.length); iCounter++) {
      if (text.equals(sslCertStoreTypeTags[iCounter])) {
      	setValue(new Integer(sslCertStoreTypeValues[iCounter]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
