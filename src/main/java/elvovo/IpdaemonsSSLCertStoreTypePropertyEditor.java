package elvovo;

/**
 * Maps the integer cert store type to names and back; the codes must match the sst constants in
 * Ipports.
 */
public class IpdaemonsSSLCertStoreTypePropertyEditor extends java.beans.PropertyEditorSupport {

  /**
   Returns all possible options for the property.
   */
  public String[] getTags() {
    return new String[] { "sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey" };
  }
  /**
   Returns a String representation of the property's current value.
   */
  public String getJavaInitializationString() {
    // Emits the bare integer, so generated code holds the numeric code rather than a constant
    // name.
    return getValue().toString();
  }

  /**
   Returns a tag based on current value.
   */
  public String getAsText() {
    // Throws ClassCastException if the value is not an Integer, and NullPointerException if it is
    // unset.
    int value = ((Integer)getValue()).intValue();
    switch (value) {
        case 0:
            return "sstUser";
        case 1:
            return "sstMachine";
        case 2:
            return "sstPFXFile";
        case 3:
            return "sstPFXBlob";
        case 4:
            return "sstPEMKey";
    }
    // A code outside 0 to 4 gives an empty string rather than an exception.
    return "";
  }

  /**
   Sets the value of the property based on the given tag.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    // Matching is exact and case sensitive; a null text throws NullPointerException.
    if (text.equals("sstUser"))
        setValue(new Integer(0));
    else if (text.equals("sstMachine"))
        setValue(new Integer(1));
    else if (text.equals("sstPFXFile"))
        setValue(new Integer(2));
    else if (text.equals("sstPFXBlob"))
        setValue(new Integer(3));
    else if (text.equals("sstPEMKey"))
        setValue(new Integer(4));
    else
        throw new IllegalArgumentException("bad property value");
  }
}
