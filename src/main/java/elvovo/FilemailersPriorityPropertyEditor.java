/*
 * Shows and edits an int property as one of four named choices in bean tools. Position i in
 * tagNames names the number at position i in tagValues, so the arrays must change together.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class FilemailersPriorityPropertyEditor extends PropertyEditorSupport {

private static String[] tagNames = {
					"epUnspecified",
					"epNormal",
					"epUrgent",
					"epNonUrgent"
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

public String getAsText() {
	// The value must be an Integer, or the cast throws; 2 gives "epUrgent", and an unknown number
	// gives an empty string.
	int intValue = ((Integer)getValue()).intValue();
	for (int i = 0; i < tagValues.length; i++) {
		if (intValue == tagValues[i]) {
			return tagNames[i];
		}
	}
	return "";
} 

/**
 * "epUrgent" stores Integer 2; any other text throws IllegalArgumentException.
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
