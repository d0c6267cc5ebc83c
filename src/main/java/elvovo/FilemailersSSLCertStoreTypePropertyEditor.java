/*
 * Exposes an int property to bean tools as five named choices. It converts between names and
 * numbers by index in the parallel tagNames and tagValues arrays, which must stay equal in length
 * and order.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class FilemailersSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {

private static String[] tagNames = {
					"sstUser",
					"sstMachine",
					"sstPFXFile",
					"sstPFXBlob",
					"sstPEMKey"
			   						};
private static int[] tagValues = {
					0,
					1,
					2,
					3,
					4
			   						};

public String[] getTags() {	return tagNames;  }

public String getJavaInitializationString() {
	Object value = getValue();
	return value.toString();
}

public String getAsText() {
	// The cast requires an Integer value; 4 yields "sstPEMKey", and any number missing from
	// tagValues yields an empty string.
	int intValue = ((Integer)getValue()).intValue();
	for (int i = 0; i < tagValues.length; i++) {
		if (intValue == tagValues[i]) {
			return tagNames[i];
		}
	}
	return "";
} 

/**
 * Case-sensitive lookup: "sstPEMKey" stores Integer 4, and unknown names throw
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
