/*
 * Lets bean tools edit the integer firewallType as one of four names, translating by shared index
 * between tagNames and tagValues.
 */
package elvovo;

public class FtpsFirewallTypePropertyEditor extends java.beans.PropertyEditorSupport {
  
  private static String[] tagNames = {"fwNone","fwTunnel","fwSOCKS4","fwSOCKS5"};
  
  /**
   * Must keep the same length and order as tagNames, since entry i is the code for name i; an
   * unlisted code such as 7 shows as an empty string.
   */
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
