/*
 * Maps the certificate store type between Integer 0 to 4 and sstUser, sstMachine, sstPFXFile,
 * sstPFXBlob and sstPEMKey for builders.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebdavsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {
  private static String [] tags = {"sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey"};
  private static int [] values = {0, 1, 2, 3, 4};

  public String [] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // The cast expects an Integer value, so a value of any other type, or null, makes this throw
    // instead of returning a tag.
    int intval = ((Integer) getValue()).intValue();
    for(int i = 0; i < values.length; i++) {
	    if (intval == values[i]) {
		    return tags[i];
      }
    } 
	  return "";
  }

  public void setAsText(String s) throws java.lang.IllegalArgumentException {
    for(int i = 0; i < tags.length; i++) {
	    if (s.equals(tags[i])) {
		    setValue(new Integer(values[i]));
		    return;
      }
    }
	  throw new java.lang.IllegalArgumentException("bad property value");
  }
}
