/*
 * Property editor for five int codes, 0 to 4, each shown as the tag at the same position in
 * sslCertStoreTypeTags; getAsText searches the values array and setAsText searches the tags array.
 */
package elvovo;

import java.beans.PropertyEditorSupport;

public class SmtpsSSLCertStoreTypePropertyEditor extends PropertyEditorSupport {

    private static String[] sslCertStoreTypeTags = {"sstUser", "sstMachine", "sstPFXFile", "sstPFXBlob", "sstPEMKey"};
    /**
     * Must list one value per tag in the same order; a sixth tag without a value would make
     * setAsText index past the end of this array.
     */
    private static int[] sslCertStoreTypeValues = {0, 1, 2, 3, 4};

    public String[] getTags() {
        return sslCertStoreTypeTags;
    }

    public String getJavaInitializationString() {
	    return getValue().toString();
    }

    public String getAsText() {
        int i = ((Integer) getValue()).intValue();
        for (int j = 0; j < sslCertStoreTypeValues.length; ++j)
            if (i == sslCertStoreTypeValues[j])
                return sslCertStoreTypeTags[j];
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException {
        for (int i = 0; i < sslCertStoreTypeTags.length; ++i)
            if (s.equals(sslCertStoreTypeTags[i])) {
                setValue(new Integer(sslCertStoreTypeValues[i]));
                return;
            }
        throw new IllegalArgumentException("bad property value");
    }
}
