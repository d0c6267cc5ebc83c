/*
 * Property editor that shows firewall type codes as tag names by pairing two parallel arrays,
 * where the tag at index i names the value at index i. getAsText scans the values and returns the
 * matching tag, or an empty string for an unknown code. setAsText needs an exact, case-sensitive
 * tag match, so fwSOCKS4 stores 2, and it rejects anything else with IllegalArgumentException.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebuploadsFirewallTypePropertyEditor extends PropertyEditorSupport {

	private static String[] firewallTypeTags = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
	private static int[] firewallTypeValues = {0, 1, 2, 3};

	public String[] getTags() {
    return firewallTypeTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }
	
  public String getAsText() {
    Integer i = (Integer) getValue();
    int value = i.intValue();

  	for (int iCounter = 0; iCounter < (firewallTypeValues.length); iCounter++) {
      if (value == firewallTypeValues[iCounter]) {
      	return firewallTypeTags[iCounter];
      }
    }
    return "";  	
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException {

  	for (int iCounter = 0; iCounter < (firewallTypeTags.length); iCounter++) {
      if (text.equals(firewallTypeTags[iCounter])) {
      	setValue(new Integer(firewallTypeValues[iCounter]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
