/*
 * Property editor that shows an int code as one of four tags. getTags supplies the choices,
 * getAsText finds the stored Integer's position in firewallTypeValues and returns the tag at that
 * position, and setAsText does the reverse.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsFirewallTypePropertyEditor extends PropertyEditorSupport {

    private static String[] firewallTypeTags = {"fwNone", "fwTunnel", "fwSOCKS4", "fwSOCKS5"};
    private static int[] firewallTypeValues = {0, 1, 2, 3};

    public String[] getTags() {
        return firewallTypeTags;
    }

    public String getJavaInitializationString() {
	    return getValue().toString();
    }

    public String getAsText() {
        int i = ((Integer) getValue()).intValue();
        for (int j = 0; j < firewallTypeValues.length; ++j)
            if (i == firewallTypeValues[j])
                return firewallTypeTags[j];
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < firewallTypeTags.length; ++i)
            if (s.equals(firewallTypeTags[i])) {
                setValue(new Integer(firewallTypeValues[i]));
                return;
            }
        // Matching is exact and case-sensitive, so fwnone is rejected and the value stays
        // unchanged.
        throw new IllegalArgumentException("bad property value");
    }
}
