/*
 * Edits an int certificate store type as one of five names taken from parallel arrays, where
 * tags[i] names values[i]. getAsText searches values and setAsText searches tags, so each converts
 * in one direction.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class TelnetsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {

  private static String tags[] = { "sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey" };
  private static int values[] = { 0, 1, 2, 3, 4 };

  public String[] getTags() {
    return tags;
  }
  public String getJavaInitializationString() {
    // Yields the bare int as source text, for example "3" for sstPFXBlob.
    return getValue().toString();
  }
  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    for (int i = 0; i < values.length; i++) if (value == values[i]) return tags[i];
    // A value outside 0 to 4 shows as an empty string.
    return "";
  }
  public void setAsText(String str) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) if (str.equals(tags[i])) { setValue(new Integer(values[i])); return; }
    // Any string that is not one of the five tags exactly, including a differently cased one, is
    // rejected here.
    throw new IllegalArgumentException("bad property value");
  }
}
