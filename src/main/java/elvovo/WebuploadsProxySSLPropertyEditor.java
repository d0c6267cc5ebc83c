/*
 * Property editor translating the proxy SSL codes 0 to 3 to the tags psAutomatic, psAlways,
 * psNever and psTunnel, matched by shared array index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebuploadsProxySSLPropertyEditor extends PropertyEditorSupport {

	private static String[] proxySSLTags = {"psAutomatic", "psAlways", "psNever", "psTunnel"};
	private static int[] proxySSLValues = {0, 1, 2, 3};

	public String[] getTags() {
    return proxySSLTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }
	
  public String getAsText() {
    Integer i = (Integer) getValue();
    int value = i.intValue();

  	for (int iCounter = 0; iCounter < (proxySSLValues.length); iCounter++) {
      if (value == proxySSLValues[iCounter]) {
      	return proxySSLTags[iCounter];
      }
    }
    return "";  	
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException {

  	// Matching uses String.equals, so a null text throws NullPointerException and a differently
  	// cased tag falls through to IllegalArgumentException.
  	for (int iCounter = 0; iCounter < (proxySSLTags.length); iCounter++) {
      if (text.equals(proxySSLTags[iCounter])) {
      	setValue(new Integer(proxySSLValues[iCounter]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
