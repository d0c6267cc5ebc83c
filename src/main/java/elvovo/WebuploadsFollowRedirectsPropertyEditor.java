/*
 * Property editor pairing the redirect tags frNever, frAlways and frSameScheme with the codes 0, 1
 * and 2 by array index. getAsText returns the tag for the current Integer value, or an empty
 * string if none matches. setAsText stores the code of an exactly matching tag and throws
 * IllegalArgumentException otherwise. getJavaInitializationString emits the bare code, such as 2.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class WebuploadsFollowRedirectsPropertyEditor extends PropertyEditorSupport {

	private static String[] followRedirectsTags = {"frNever", "frAlways", "frSameScheme"};
	private static int[] followRedirectsValues = {0, 1, 2};

	public String[] getTags() {
    return followRedirectsTags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }
	
  public String getAsText() {
    Integer i = (Integer) getValue();
    int value = i.intValue();

  	for (int iCounter = 0; iCounter < (followRedirectsValues.length); iCounter++) {
      if (value == followRedirectsValues[iCounter]) {
      	return followRedirectsTags[iCounter];
      }
    }
    return "";  	
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException {

  	for (int iCounter = 0; iCounter < (followRedirectsTags.length); iCounter++) {
      if (text.equals(followRedirectsTags[iCounter])) {
      	setValue(new Integer(followRedirectsValues[iCounter]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
