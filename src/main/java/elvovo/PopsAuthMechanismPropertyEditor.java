/*
 * Lets a JavaBeans builder show the Pops authentication mechanism as a named choice, converting
 * between each tag name and its Integer constant.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class PopsAuthMechanismPropertyEditor extends PropertyEditorSupport
{
  private static String[] tagNames = { "amUserPassword", "amCRAMMD5", "amAPOP" };
  /**
   * Must stay index-aligned with tagNames, since each lookup uses one array's index to read the
   * other.
   */
  private static int[] tagValues = { Pops.amUserPassword, Pops.amCRAMMD5, Pops.amAPOP };

  public String[] getTags()
  {
    return tagNames;
  }
  
  public String getJavaInitializationString()
  {
    return getValue().toString();
  }

  public String getAsText()
  {
    int value = ( (Integer) getValue()).intValue();
    for (int i = 0; i < tagValues.length; i++)
      if (value == tagValues[i])
        return tagNames[i];
    // A value with no tag, such as 7, shows as empty text.
    return "";
  }

  public void setAsText(String text) throws java.lang.IllegalArgumentException
  {
    for (int i = 0; i < tagNames.length; i++)
      if (text.equals(tagNames[i]))
      {
        setValue(new Integer(tagValues[i]));
        return;
      }
    // Matching is exact and case-sensitive, so "amapop" is rejected.
    throw new java.lang.IllegalArgumentException("bad property value");
  }
}
