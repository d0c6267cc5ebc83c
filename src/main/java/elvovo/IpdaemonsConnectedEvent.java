/*
 * Event object carrying a connection id, status code and description, all three filled by
 * Ipdaemons.fireConnected before delivery.
 */
package elvovo;

import java.util.EventObject;

public class IpdaemonsConnectedEvent extends EventObject {

	public int connectionId;   

	public int statusCode;   

	public String description;   

	public IpdaemonsConnectedEvent(Object source) {
		super(source);
		connectionId = 0;
		statusCode = 0;
		description = null;
	}
}
