/*
 * Property editor that maps the int codes 0 to 3 onto esUnspecified, esPersonal, esPrivate and
 * esCompanyConfidential by array position, in both directions.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsSensitivityPropertyEditor extends PropertyEditorSupport {

    private static String[] sensitivityTags = {"esUnspecified", "esPersonal", "esPrivate", "esCompanyConfidential"};
    private static int[] sensitivityValues = {0, 1, 2, 3};

    public String[] getTags() {
        return sensitivityTags;
    }

    public String getJavaInitializationString() {
	    return getValue().toString();
    }

    public String getAsText() {
        int i = ((Integer) getValue()).intValue();
        for (int j = 0; j < sensitivityValues.length; ++j)
            if (i == sensitivityValues[j])
                return sensitivityTags[j];
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < sensitivityTags.length; ++i)
            if (s.equals(sensitivityTags[i])) {
                setValue(new Integer(sensitivityValues[i]));
                return;
            }
        // Any text not equal to one of the four tags, including text in a different case or with
        // extra spaces, leaves the value unchanged and raises IllegalArgumentException.
        throw new IllegalArgumentException("bad property value");
    }
}
