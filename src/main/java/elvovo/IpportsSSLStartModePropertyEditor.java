/*
 * Lets property sheets edit an int-valued property by choosing one of four names. Each name maps
 * to the int at the same index in values, so sslExplicit is stored as 2.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class IpportsSSLStartModePropertyEditor
    extends PropertyEditorSupport {

  private static String[] tags = { 
    "sslAutomatic",
    "sslImplicit",
    "sslExplicit",
    "sslNone"
  };

  private static int[] values = { 
    0,
    1,
    2,
    3
  };

  public String[] getTags() {
    return tags;
  }

  /**
   * Emits the bare int as Java source for generated initialisers, for example 3 for sslNone.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int selected = ((Integer) getValue()).intValue();

    for (int i = 0; i < values.length; i++) {
      if (selected == values[i]) return tags[i];
    }

    return "";
 }

 public void setAsText(String text)
   throws java.lang.IllegalArgumentException {

   for (int i = 0; i < tags.length; i++) {
     if (text.equals(tags[i])) {
       setValue(new Integer(values[i]));
       return;
     }
   }

   throw new IllegalArgumentException("bad property value");

 }

}
