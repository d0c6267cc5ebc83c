/*
 * Carries one SSL status message in a public field that stays null until assigned.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersSSLStatusEvent extends EventObject {

	public String message;

	public FilemailersSSLStatusEvent(Object source) {
		super(source);
		
		this.message = null;
	}
}
