/*
 * Bean property editor that maps the integer certificate store type to and from its tag, using
 * parallel arrays matched by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SoapsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport
{
  private static String[] tags = {"sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey"};
  /**
   * Each codes[i] is the value for tags[i]. Both arrays must keep the same length and order.
   */
  private static int[] codes = {0, 1, 2, 3, 4};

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
        // For example, "sstPFXBlob" is found at index 3 and stores Integer 3. Text that matches no
        // tag reaches the exception below.
        setValue(new Integer(codes[i]));
        return;
      }
    }
    throw new IllegalArgumentException("bad property value");
  }
}
