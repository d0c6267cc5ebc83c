/*
 * Event object carrying an error code and description, initialised to 0 and null.
 */
package elvovo;

import java.util.EventObject;

public class CertmgrErrorEvent extends EventObject {

	public int errorCode;

	public String description;

	public CertmgrErrorEvent(Object source) {
		super(source);
		this.errorCode = 0;
		this.description = null;
	}

}
