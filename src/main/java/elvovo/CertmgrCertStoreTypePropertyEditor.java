/*
 * Bean property editor that shows an int certificate store type as one of five tag names and
 * parses those names back, using tagNames and tagValues as parallel arrays matched by index.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class CertmgrCertStoreTypePropertyEditor extends PropertyEditorSupport {

   static private String[] tagNames = 
   new String[] {"sstUser","sstMachine","sstPFXFile","sstPFXBlob","sstPEMKey"};

   static private int[] tagValues = 
   new int[] {0,1,2,3,4};

   public String[] getTags() {
      return tagNames;
   }

   /**
    * The initialization string is just the number's text, so sstPFXFile yields "2".
    */
   public String getJavaInitializationString() {
      return getValue().toString();
   }

   /**
    * An int with no matching tag, such as 7, yields an empty string. A null value throws
    * NullPointerException and a non-Integer throws ClassCastException.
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
    * Matching is exact and case-sensitive: "sstPEMKey" stores 4, while "sstpemkey" throws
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
