/*
 * Bean property editor that maps an int to the tag names amUserPassword and amCRAMMD5 and back,
 * through parallel arrays matched by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class FilemailersAuthMechanismPropertyEditor extends PropertyEditorSupport {

   static private String[] tagNames = 
   new String[] {"amUserPassword","amCRAMMD5"};

   static private int[] tagValues = 
   new int[] {0,1};

   public String[] getTags() {
      return tagNames;
   }

   /**
    * The initialization string is the bare number, such as "1" for amCRAMMD5.
    */
   public String getJavaInitializationString() {
      return getValue().toString();
   }

   /**
    * Values other than 0 and 1 show as an empty string. A null value throws NullPointerException.
    */
   public String getAsText() {
      int intval = ((Integer) getValue()).intValue();
      for (int i = 0; i < tagValues.length; i++) {
         if (intval == tagValues[i]) {
            return tagNames[i];
         }
      }
      return "";
   }

   /**
    * Only exact tag names are accepted: "amCRAMMD5" stores 1, and any other text throws
    * IllegalArgumentException.
    */
   public void setAsText(String value) throws IllegalArgumentException {
      for (int i = 0; i < tagNames.length; i++) {
         if (value.equals(tagNames[i])) {
            setValue(new Integer(tagValues[i]));
            return;
         }
      }
      throw new IllegalArgumentException("bad property value");
   }

}
