/*
 * Event object carrying one status message string, which starts null.
 */
package elvovo;

import java.util.EventObject;

public class ImapsSSLStatusEvent extends EventObject {

	public String message;   

	public ImapsSSLStatusEvent(Object source) {
		super(source);
		message = null;
	}
}
