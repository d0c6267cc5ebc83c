/*
 * Lets property sheets edit an int-valued property by choosing one of four names. Each name maps
 * to the int at the same index in values, so fwSOCKS4 is stored as 2 and shown back as fwSOCKS4.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class IpportsFirewallTypePropertyEditor
    extends PropertyEditorSupport {

  private static String[] tags = { 
    "fwNone",
    "fwTunnel",
    "fwSOCKS4",
    "fwSOCKS5"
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

  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    // The value must be a non-null Integer, and an int without a tag displays as empty text.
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
