/*
 * Bean property editor that maps the integer value-format setting to and from its tag through
 * parallel arrays matched by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SoapsValueFormatPropertyEditor extends PropertyEditorSupport
{
  private static String[] tags = {"vfText", "vfXML", "vfFullXML"};
  private static int[] codes = {0, 1, 2};

  public String[] getTags()
  {
    return tags;
  }

  public String getJavaInitializationString()
  {
    // Returns the Integer's decimal text, for example "2", for use in generated code.
    return getValue().toString();
  }

  public String getAsText()
  {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < codes.length; i++)
      if (value == codes[i])
        return tags[i];
    // An Integer that is not in codes falls through to empty text instead of raising an error.
    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException
  {
    for (int i = 0; i < tags.length; i++)
    {
      if (text.equals(tags[i]))
      {
        setValue(new Integer(codes[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
