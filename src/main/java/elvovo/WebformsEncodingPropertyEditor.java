/*
 * Property editor that shows an int property as one of the names in tags, matched by position to
 * values. getAsText turns 1 into encMultipartFormData and setAsText does the reverse. An unlisted
 * number reads as an empty string, and an unknown name throws IllegalArgumentException.
 */
package elvovo;

public class WebformsEncodingPropertyEditor extends java.beans.PropertyEditorSupport {
  private static String tags[] = {"encURLEncoding", "encMultipartFormData", "encQueryString"};
  private static int values[] = {0, 1, 2};

  public String[] getTags() {
    return tags;
  }

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int value = (Integer) getValue();
    for (int i = 0; i < values.length; i++) {
      if (value == values[i]) {
        return tags[i];
      }
    }
    return "";
  }

  public void setAsText(String s) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (s.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }

}
