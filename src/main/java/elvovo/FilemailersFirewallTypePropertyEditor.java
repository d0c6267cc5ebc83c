/*
 * Lets bean tools show and edit an int property as one of four named choices. It translates
 * through the parallel tagNames and tagValues arrays, which must keep the same length and order;
 * getTags returns the shared array, not a copy.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class FilemailersFirewallTypePropertyEditor extends PropertyEditorSupport {

private static String[] tagNames = {
					"fwNone",
					"fwTunnel",
					"fwSOCKS4",
					"fwSOCKS5"
			   						};
private static int[] tagValues = {
					0,
					1,
					2,
					3
			   						};

public String[] getTags() {	return tagNames;  }

public String getJavaInitializationString() {
	Object value = getValue();
	return value.toString();
}

/**
 * Linear search: value 2 gives "fwSOCKS4", and an int with no entry gives an empty string.
 */
public String getAsText() {
	int intValue = ((Integer)getValue()).intValue();
	for (int i = 0; i < tagValues.length; i++) {
		if (intValue == tagValues[i]) {
			return tagNames[i];
		}
	}
	return "";
} 

/**
 * The match is exact and case-sensitive: "fwTunnel" stores Integer 1, while "fwtunnel" throws
 * IllegalArgumentException.
 */
public void setAsText(String str) throws IllegalArgumentException { 
  for (int i = 0; i < tagNames.length; i++) {
	 if (str.equals(tagNames[i])) {
		setValue(new Integer(tagValues[i]));
		return;
 }

  }
  throw new IllegalArgumentException("bad property value");
} 
}
