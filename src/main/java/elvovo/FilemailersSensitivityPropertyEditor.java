/*
 * Presents an int property to bean tools as four named choices. Names and numbers are paired by
 * index across tagNames and tagValues, so both arrays must be kept the same length and order.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class FilemailersSensitivityPropertyEditor extends PropertyEditorSupport {

private static String[] tagNames = {
					"esUnspecified",
					"esPersonal",
					"esPrivate",
					"esCompanyConfidential"
			   						};
private static int[] tagValues = {
					0,
					1,
					2,
					3
			   						};

public String[] getTags() {	return tagNames;  }

/**
 * Returns the plain number, so Integer 2 becomes the literal "2" for generated code.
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
 * "esPrivate" stores Integer 2; matching is exact, and unknown or differently cased names throw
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
