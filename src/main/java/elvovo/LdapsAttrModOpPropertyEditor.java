package elvovo;

import java.beans.PropertyEditorSupport;

/**
 * Offers the amo constant names for the AttrModOp bean property. tagNames and tagValues are
 * parallel arrays and must keep the same order.
 */
public class LdapsAttrModOpPropertyEditor extends PropertyEditorSupport {

	private static String[] tagNames = {"amoAdd", "amoDelete", "amoReplace"};
	private static int[] tagValues = {0, 1, 2};

	public String[] getTags() { return tagNames; }

	public String getJavaInitializationString() {
		//Return a String containing the Java initialization
		//code for the bean property that this is an editor for.
		return getValue().toString();
	}


	public String getAsText() {
		//Return the property value in a printable format.
		int v = ((Integer)getValue()).intValue();
		for (int i = 0; i < tagValues.length; i++)
			if (v == tagValues[i]) return tagNames[i];
		// A value outside the tag list is shown as an empty string rather than raising an error.
		return "";
	}

	public void setAsText(String text) throws java.lang.IllegalArgumentException {
		//Accept a readable String representation of the property value. 
		//Convert that to an internal value and store it using setValue.
		for (int i = 0; i < tagNames.length; ++i)
			if (text.equals(tagNames[i])) {
				// Names are matched case-sensitively. A null text throws NullPointerException, and
				// an unknown name throws IllegalArgumentException.
				setValue(new Integer(tagValues[i]));
				return;
			}
		throw new IllegalArgumentException("bad property value");
	}


}
