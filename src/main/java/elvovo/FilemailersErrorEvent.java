/*
 * Carries an error notification in public errorCode and description fields, which are 0 and null
 * until they are assigned after construction.
 */
package elvovo;

import java.util.EventObject;

public class FilemailersErrorEvent extends EventObject {

	public int errorCode;
	public String description;

	public FilemailersErrorEvent(Object source) {
		super(source);
		
		this.errorCode = 0;
		this.description = null;
	}
}
