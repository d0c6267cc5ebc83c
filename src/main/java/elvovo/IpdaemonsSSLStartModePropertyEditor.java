package elvovo;

/**
 * Maps the integer SSL start mode to names and back; codes 0 to 3 must match the ssl constants in
 * Ipports.
 */
public class IpdaemonsSSLStartModePropertyEditor extends java.beans.PropertyEditorSupport {

  /**
   Returns all possible options for the property.
   */
  public String[] getTags() {
    return new String[] { "sslAutomatic", "sslImplicit", "sslExplicit", "sslNone" };
  }
  /**
   Returns a String representation of the property's current value.
   */
  public String getJavaInitializationString() {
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
            return "sslAutomatic";
        case 1:
            return "sslImplicit";
        case 2:
            return "sslExplicit";
        case 3:
            return "sslNone";
    }
    // A code outside 0 to 3 gives an empty string rather than an exception.
    return "";
  }

  /**
   Sets the value of the property based on the given tag.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    // Matching is exact and case sensitive; an unknown tag throws IllegalArgumentException.
    if (text.equals("sslAutomatic"))
        setValue(new Integer(0));
    else if (text.equals("sslImplicit"))
        setValue(new Integer(1));
    else if (text.equals("sslExplicit"))
        setValue(new Integer(2));
    else if (text.equals("sslNone"))
        setValue(new Integer(3));
    else
        throw new IllegalArgumentException("bad property value");
  }
}
