/*
 * Lets bean tools edit the integer SSLCertStoreType as one of five names, translating by shared
 * index between tagNames and tagValues.
 */
package elvovo;

public class FtpsSSLCertStoreTypePropertyEditor extends java.beans.PropertyEditorSupport {
  
  private static String[] tagNames = {"sstUser","sstMachine","sstPFXFile","sstPFXBlob","sstPEMKey"};
  
  /**
   * Must keep the same length and order as tagNames: for example index 2 pairs sstPFXFile with
   * code 2, and an unlisted code shows as an empty string.
   */
  private static int[] tagValues = {0,1,2,3,4};
  
  public String[] getTags() { 
    return tagNames; 
  }
  
  public String getJavaInitializationString() {
    return getValue().toString();  
  }

  public String getAsText() {
    int intValue = ((Integer) getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++) {
      if (intValue == tagValues[i]) return tagNames[i]; 
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int i = 0; i < tagNames.length; i++) {
      if (s.equals(tagNames[i])) {
        setValue(new Integer(tagValues[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
