/*
 * Property editor that pairs the int codes 0 to 3 with the tags in importanceTags by array
 * position, so getAsText turns 1 into miHigh and setAsText turns miHigh back into 1.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsImportancePropertyEditor extends PropertyEditorSupport {

    private static String[] importanceTags = {"miUnspecified", "miHigh", "miNormal", "miLow"};
    private static int[] importanceValues = {0, 1, 2, 3};

    public String[] getTags() {
        return importanceTags;
    }

    public String getJavaInitializationString() {
	    return getValue().toString();
    }

    public String getAsText() {
        int i = ((Integer) getValue()).intValue();
        for (int j = 0; j < importanceValues.length; ++j)
            if (i == importanceValues[j])
                return importanceTags[j];
        // Codes outside 0 to 3 display as an empty string instead of throwing.
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < importanceTags.length; ++i)
            if (s.equals(importanceTags[i])) {
                setValue(new Integer(importanceValues[i]));
                return;
            }
        throw new IllegalArgumentException("bad property value");
    }
}
