/*
 * Edits an int property as one of five fixed tags, converting both ways by position in two
 * parallel arrays.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class XmppsBuddySubscriptionPropertyEditor extends PropertyEditorSupport {
        public XmppsBuddySubscriptionPropertyEditor() {
            super();
        }

        @Override
		public String[] getTags() {
            // Returns the static array itself, so changing an element changes it for every
            // instance.
            return tags;
        }

        @Override
		public String getJavaInitializationString() {
            // Emits the number, for example "3" for stBoth, rather than a tag.
            return getValue().toString();
        }

        @Override
		public String getAsText() {
            // The value must be a non-null Integer for this cast, and anything outside 0 to 4
            // gives "".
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
                // Matching is exact and case-sensitive, so "stFrom" stores 2. Unknown text throws
                // and leaves the value unchanged.
                if (text.equals(tags[i])) {
                    setValue(new Integer(values[i]));
                    return;
                }
            }

            throw new IllegalArgumentException("bad property value");
        }

    /**
     * tags[i] pairs with values[i], so the two arrays must keep equal length and order.
     */
    private static String[] tags = {"stNone","stTo","stFrom","stBoth","stRemove",};
              private static int[] values = {0,1,2,3,4};
}
