/*
 * Lets bean tools edit the integer transferMode as one of three names, translating by shared index
 * between tagNames and tagValues.
 */
package elvovo;

public class FtpsTransferModePropertyEditor extends java.beans.PropertyEditorSupport {
  
  private static String[] tagNames = {"tmDefault","tmASCII","tmBinary"};
  
  private static int[] tagValues = {0,1,2};
  
  public String[] getTags() { 
    return tagNames; 
  }
  
  /**
   * Emits the bare number as Java source for generated initialisation code, for example 2 when
   * tmBinary is selected.
   */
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
