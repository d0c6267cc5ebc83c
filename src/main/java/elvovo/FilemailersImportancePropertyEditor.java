/*
 * Presents an int property as four named choices for bean tools. It maps in both directions
 * through index-aligned tagNames and tagValues, so entries must be added to both arrays at the
 * same position.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class FilemailersImportancePropertyEditor extends PropertyEditorSupport {

private static String[] tagNames = {
					"miUnspecified",
					"miHigh",
					"miNormal",
					"miLow"
			   						};
private static int[] tagValues = {
					0,
					1,
					2,
					3
			   						};

public String[] getTags() {	return tagNames;  }

/**
 * Returns the bare number, so Integer 1 becomes the literal "1" in generated code.
 */
public String getJavaInitializationString() {
	Object value = getValue();
	return value.toString();
}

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
 * "miHigh" stores Integer 1; a string that matches no name throws, and null throws
 * NullPointerException from str.equals.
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
