/*
 * Carries the server certificate bytes, subject, issuer and status in public fields, all null
 * after construction. accept starts false and, being public, can be changed by a listener.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersSSLServerAuthenticationEvent extends EventObject {

	public byte[] certEncoded;
	public String certSubject;
	public String certIssuer;
	public String status;
	public boolean accept;

	public FilemailersSSLServerAuthenticationEvent(Object source) {
		super(source);
		
		this.certEncoded = null;
		this.certSubject = null;
		this.certIssuer = null;
		this.status = null;
		this.accept = false;
	}
}
