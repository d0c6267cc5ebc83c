/*
 * Edits an int firewall property as one of four tags, converting both ways by position in two
 * parallel arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class XmppsFirewallTypePropertyEditor extends PropertyEditorSupport {
        public XmppsFirewallTypePropertyEditor() {
            super();
        }

        @Override
		public String[] getTags() {
            // Returns the shared static array itself rather than a copy.
            return tags;
        }

        @Override
		public String getJavaInitializationString() {
            // Emits the number, for example "2" for fwSOCKS4, rather than a tag.
            return getValue().toString();
        }

        @Override
		public String getAsText() {
            // The value must be a non-null Integer. Values outside 0 to 3 give "".
            int value = ((Integer) getValue()).intValue();

            for (int i = 0; i < values.length; i++) {
                if (value == values[i]) {
                    return tags[i];
                }
            }

            return "";
        }

        @Override
		public void setAsText(String text) throws java.lang.IllegalArgumentException {
            for (int i = 0; i < tags.length; i++) {
                // Matching is exact and case-sensitive, so "fwTunnel" stores 1. Unknown text
                // throws and leaves the value unchanged.
                if (text.equals(tags[i])) {
                    setValue(new Integer(values[i]));
                    return;
                }
            }

            throw new IllegalArgumentException("bad property value");
        }

    /**
     * Four tags pair by index with four values, and the trailing comma adds no element.
     */
    private static String[] tags = {"fwNone","fwTunnel","fwSOCKS4","fwSOCKS5",};
              private static int[] values = {0,1,2,3};
}
