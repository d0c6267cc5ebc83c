/*
 * Maps the SSLCertStoreType numbers 0 through 4 to the names sstUser through sstPEMKey for bean
 * tools, using parallel arrays in which tags[i] names values[i]. getAsText returns an empty string
 * for a number with no tag, so 4 gives "sstPEMKey" and 7 gives "".
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SnppsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = new String[] { "sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey" };
  private static int[] values = new int[] { 0, 1, 2, 3, 4 };
  
  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    // Emits the number itself as the Java initializer, for example "3", not the tag name.
    return getValue().toString();
  }

  public String getAsText() {
    int j = ((Integer) getValue()).intValue();
    for (int i = 0; i < values.length; i++)
      if (j == values[i])
        return tags[i];

    return "";
  }

  public void setAsText(String str) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (str.equals(tags[i])) { 
        setValue(new Integer(values[i]));
        return;
      }
    }   
    throw new IllegalArgumentException("bad property value");
  }
}
