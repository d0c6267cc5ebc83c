/*
 * Property editor that shows an int property as one of five names in tags, matched by position to
 * values 0 to 4. getAsText turns 4 into sstPEMKey and setAsText does the reverse. An unlisted
 * number reads as an empty string, and an unknown name throws IllegalArgumentException.
 */
package elvovo;

public class WebformsSSLCertStoreTypePropertyEditor extends java.beans.PropertyEditorSupport {
  private static String tags[] = {"sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey"};
  private static int values[] = {0, 1, 2, 3, 4};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int value = (Integer) getValue();
    for (int i = 0; i < values.length; i++) {
      if (value == values[i]) {
        return tags[i];
      }
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (s.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
