/*
 * Property editor that lists four tags for a property and translates between each tag and the int
 * code at its position, from 0 for sslAutomatic up to 3 for sslNone.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsSSLStartModePropertyEditor extends PropertyEditorSupport {

    private static String[] sslStartModeTags = {"sslAutomatic", "sslImplicit", "sslExplicit", "sslNone"};
    private static int[] sslStartModeValues = {0, 1, 2, 3};

    public String[] getTags() {
        return sslStartModeTags;
    }

    public String getJavaInitializationString() {
	    return getValue().toString();
    }

    public String getAsText() {
        // The cast expects an Integer value; getAsText then scans the codes in order and returns
        // the tag of the first match.
        int i = ((Integer) getValue()).intValue();
        for (int j = 0; j < sslStartModeValues.length; ++j)
            if (i == sslStartModeValues[j])
                return sslStartModeTags[j];
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < sslStartModeTags.length; ++i)
            if (s.equals(sslStartModeTags[i])) {
                setValue(new Integer(sslStartModeValues[i]));
                return;
            }
        throw new IllegalArgumentException("bad property value");
    }
}
