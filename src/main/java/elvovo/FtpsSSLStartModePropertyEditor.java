/*
 * Lets bean tools edit the integer SSLStartMode as one of four names, translating by shared index
 * between tagNames and tagValues.
 */
package elvovo;

public class FtpsSSLStartModePropertyEditor extends java.beans.PropertyEditorSupport {
  
  private static String[] tagNames = {"sslAutomatic","sslImplicit","sslExplicit","sslNone"};
  
  private static int[] tagValues = {0,1,2,3};
  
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

  /**
   * Matching is exact and case-sensitive; any text not in tagNames throws IllegalArgumentException
   * and leaves the current value unchanged.
   */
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
