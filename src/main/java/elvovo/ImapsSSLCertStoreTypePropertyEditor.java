/*
 * Bean property editor mapping the certificate store type integer to a tag and back through
 * parallel arrays, where tags[i] names values[i]; a stored 2 reads as sstPFXFile and
 * setAsText("sstPEMKey") stores 4. getAsText needs an Integer and returns an empty string for an
 * unknown number, setAsText throws IllegalArgumentException for an unknown name, and
 * getJavaInitializationString gives the bare number.
 */
package elvovo;

public class ImapsSSLCertStoreTypePropertyEditor extends java.beans.PropertyEditorSupport {

  private static String[] tags =    {"sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey"};
  private static int[] values =     {0,        1,        2,        3,        4};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int value = ((Integer)getValue()).intValue();

    for (int i=0; i<values.length; ++i) {
      if (value == values[i]) {
        return tags[i];
      }
    }

    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for (int i=0; i<tags.length; ++i) {
      if (text.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }

    throw new IllegalArgumentException("bad property value");
  }
}
