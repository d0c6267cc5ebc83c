/*
 * Payload for HttpsEventListener.SSLServerAuthentication: encoded certificate bytes, subject,
 * issuer and status text, plus a public accept flag starting false; every reference starts null.
 */
package elvovo;

import java.util.EventObject;

public class HttpsSSLServerAuthenticationEvent extends EventObject {
    public byte[] certEncoded;
    public String certSubject;
    public String certIssuer;
    public String status;
    public boolean accept;

    public HttpsSSLServerAuthenticationEvent(Object source) {
        super(source);
        certEncoded = null;
        certSubject = null;
        certIssuer = null;
        status = null;
        accept = false;
    }
}
