/*
 * Bean property editor for an integer follow-redirects setting that builder tools can show as a
 * drop-down. The tags and codes arrays are parallel, matched by index. An Integer that is not in
 * codes, such as 5, is shown as empty text rather than raising an error.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SoapsFollowRedirectsPropertyEditor extends PropertyEditorSupport
{
  private static String[] tags = {"frNever", "frAlways", "frSameScheme"};
  private static int[] codes = {0, 1, 2};

  public String[] getTags()
  {
    return tags;
  }

  public String getJavaInitializationString()
  {
    return getValue().toString();
  }

  public String getAsText()
  {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < codes.length; i++)
      if (value == codes[i])
        return tags[i];
    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException
  {
    for (int i = 0; i < tags.length; i++)
    {
      if (text.equals(tags[i]))
      {
        // Matching is exact and case-sensitive, so "frAlways" stores 1 but "FRALWAYS" reaches the
        // exception below.
        setValue(new Integer(codes[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
