/*
 * Edits an int presence value as one of five tags, converting both ways by position in two
 * parallel arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class XmppsPresencePropertyEditor extends PropertyEditorSupport {
        public XmppsPresencePropertyEditor() {
            super();
        }

        @Override
		public String[] getTags() {
            // Returns the shared static array, so caller edits affect every instance.
            return tags;
        }

        @Override
		public String getJavaInitializationString() {
            // Emits the number, for example "4" for pcDND, rather than a tag.
            return getValue().toString();
        }

        @Override
		public String getAsText() {
            // The value must be a non-null Integer. Anything outside 0 to 4 gives "".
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
                // Matching is exact and case-sensitive, so "pcAway" stores 2. Unknown text throws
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
    private static String[] tags = {"pcOffline","pcChat","pcAway","pcXA","pcDND",};
              private static int[] values = {0,1,2,3,4};
}
