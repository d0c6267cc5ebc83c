/*
 * Converts the firewall type property between its int codes and the tag names a property sheet
 * lists, with tagNames[i] paired to tagValues[i].
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class HttpsFirewallTypePropertyEditor extends PropertyEditorSupport {
    private static String[] tagNames = new String[]{"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
    private static int[] tagValues = new int[]{0, 1, 2, 3};

    public String[] getTags() {
        return HttpsFirewallTypePropertyEditor.tagNames;
    }

    public String getJavaInitializationString() {
        // Generated initializers use the raw code, so fwSOCKS5 is written as 3.
        return getValue().toString();
    }

    public String getAsText() {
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
            if (s.equals(tagNames[i])) {
                setValue(new Integer(tagValues[i]));
                return;
            }
        }
        // Reached when no tag equals s exactly, including a differently cased name.
        throw new IllegalArgumentException("bad property value");
    }

}
