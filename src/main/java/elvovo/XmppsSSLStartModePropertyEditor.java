/*
 * Edits an int start mode as one of four tags, converting both ways by position in two parallel
 * arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class XmppsSSLStartModePropertyEditor extends PropertyEditorSupport {
        public XmppsSSLStartModePropertyEditor() {
            super();
        }

        @Override
		public String[] getTags() {
            // Returns the shared static array, so caller edits affect every instance.
            return tags;
        }

        @Override
		public String getJavaInitializationString() {
            // Emits the number, for example "1" for sslImplicit, rather than a tag.
            return getValue().toString();
        }

        @Override
		public String getAsText() {
            // The value must be a non-null Integer. Anything outside 0 to 3 gives "".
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
                // Matching is exact and case-sensitive, so "sslNone" stores 3. Unknown text throws
                // and leaves the value unchanged.
                if (text.equals(tags[i])) {
                    setValue(new Integer(values[i]));
                    return;
                }
            }

            throw new IllegalArgumentException("bad property value");
        }

    /**
     * tags[i] pairs with values[i], so keep both arrays aligned.
     */
    private static String[] tags = {"sslAutomatic","sslImplicit","sslExplicit","sslNone",};
              private static int[] values = {0,1,2,3};
}
