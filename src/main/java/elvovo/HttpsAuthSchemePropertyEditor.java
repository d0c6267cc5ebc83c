/*
 * Lets builder tools show and edit the int authScheme property by name instead of number, using
 * the two parallel arrays below, where tagNames[i] names the code in tagValues[i].
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class HttpsAuthSchemePropertyEditor extends PropertyEditorSupport {
    private static String[] tagNames = new String[]{"authBasic", "authDigest"};
    private static int[] tagValues = new int[]{0, 1};

    public String[] getTags() {
        return HttpsAuthSchemePropertyEditor.tagNames;
    }

    public String getJavaInitializationString() {
        return getValue().toString();
    }

    public String getAsText() {
        // The current value must be an Integer; a code missing from tagValues, such as 5, shows as
        // an empty string.
        int v = ((Integer) getValue()).intValue();
        for (int i = 0; i < tagValues.length; i++) {
            if (v == tagValues[i]) {
                return tagNames[i];
            }
        }
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < tagNames.length; i++) {
            // Matching is exact and case-sensitive: "authDigest" stores Integer 1, while
            // "AuthDigest" falls through to the exception.
            if (s.equals(tagNames[i])) {
                setValue(new Integer(tagValues[i]));
                return;
            }
        }
        throw new IllegalArgumentException("bad property value");
    }

}
