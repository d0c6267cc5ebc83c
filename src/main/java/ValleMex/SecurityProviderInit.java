/*
 * An NntpClient whose constructor calls setSSLProvider("*") and turns a ConnException from it into
 * a RuntimeException.
 */
package ValleMex;

public class SecurityProviderInit extends NntpClient {
    public SecurityProviderInit(Object arg1, Object arg2) {
		super(arg1, arg2);

        try { setSSLProvider("*"); }
        catch (ConnException ex) {
           throw new RuntimeException("Could not find Security Provider");
        }
    }
}
