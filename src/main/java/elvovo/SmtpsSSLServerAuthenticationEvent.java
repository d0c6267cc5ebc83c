/*
 * Event object carrying the server certificate's bytes, subject, issuer and status, plus an accept
 * flag that starts false.
 */
package elvovo;

import java.util.EventObject;

public class SmtpsSSLServerAuthenticationEvent extends EventObject {

    public byte[] certEncoded = null;
    public String certSubject = null;
    public String certIssuer = null;
    public String status = null;
    public boolean accept = false;

    public SmtpsSSLServerAuthenticationEvent(Object source) {
        super(source);
        }

}
