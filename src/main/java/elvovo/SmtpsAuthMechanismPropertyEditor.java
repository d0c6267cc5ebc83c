/*
 * Maps the AuthMechanism ints 0 and 1 to and from the names amUserPassword and amCRAMMD5 for a
 * bean property editor, pairing tags and values by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsAuthMechanismPropertyEditor extends PropertyEditorSupport {
    private static String tags[] = {"amUserPassword", "amCRAMMD5" };
    private static int values[] = {0, 1 };

    public String[] getTags() { return tags; }
    public String getJavaInitializationString() {return getValue().toString();}

    public String getAsText() {
        int val = ((Integer)getValue()).intValue();
        for (int i = 0; i < values.length; i++) {
            if (val == values[i]) {
               return tags[i];
               }
        }
       // An int outside values yields an empty string rather than an error.
       return "";
    }

    public void setAsText(String text) throws IllegalArgumentException {
        for (int i = 0; i < tags.length; i++) {
            if (text.equals(tags[i])) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        // Matching is exact and case-sensitive, so "amcrammd5" is rejected.
        throw new IllegalArgumentException("bad property value");
    }

  }
