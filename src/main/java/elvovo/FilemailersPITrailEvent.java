/*
 * Carries a direction value and message text in public fields, which are zero and null until they
 * are assigned after construction.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersPITrailEvent extends EventObject {

	public int direction;
	public String message;

	public FilemailersPITrailEvent(Object source) {
		super(source);
		
		this.direction = 0;
		this.message = null;
	}
}
