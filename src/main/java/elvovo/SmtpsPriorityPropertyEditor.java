/*
 * Property editor that converts between the int codes 0 to 3 and the tags epUnspecified to
 * epNonUrgent, matching positions in two parallel arrays that must stay equal in length.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsPriorityPropertyEditor extends PropertyEditorSupport {

    private static String[] priorityTags = {"epUnspecified", "epNormal", "epUrgent", "epNonUrgent"};
    private static int[] priorityValues = {0, 1, 2, 3};

    public String[] getTags() {
        return priorityTags;
    }

    public String getJavaInitializationString() {
	    // Returns the code as a Java literal for generated source, such as 2 for epUrgent, rather
	    // than the tag.
	    return getValue().toString();
    }

    public String getAsText() {
        int i = ((Integer) getValue()).intValue();
        for (int j = 0; j < priorityValues.length; ++j)
            if (i == priorityValues[j])
                return priorityTags[j];
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < priorityTags.length; ++i)
            if (s.equals(priorityTags[i])) {
                setValue(new Integer(priorityValues[i]));
                return;
            }
        throw new IllegalArgumentException("bad property value");
    }
}
