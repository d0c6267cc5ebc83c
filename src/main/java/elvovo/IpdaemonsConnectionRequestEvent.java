/*
 * Event whose accept flag a listener may change; fireConnectionRequest copies it back to the
 * caller.
 */
package elvovo;

import java.util.EventObject;

public class IpdaemonsConnectionRequestEvent extends EventObject {

	public boolean accept;  

	public IpdaemonsConnectionRequestEvent(Object source) {
		super(source);
		accept = false;
	}
}
