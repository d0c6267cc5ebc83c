/*
 * Carries a connection status report from its source in public fields: text fields start null and
 * statusCode starts at 0 until they are assigned after construction.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersConnectionStatusEvent extends EventObject {

	public String connectionEvent;
	public int statusCode;
	public String description;

	public FilemailersConnectionStatusEvent(Object source) {
		super(source);
		
		this.connectionEvent = null;
		this.statusCode = 0;
		this.description = null;
	}
}
