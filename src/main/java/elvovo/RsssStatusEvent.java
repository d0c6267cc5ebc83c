/*
 * Reports a status line as a version, a numeric code and a description; the code starts at zero
 * and the strings at null.
 */
package elvovo;

import java.util.EventObject;

public class RsssStatusEvent extends EventObject {	
public String HTTPVersion;
public int statusCode;
public String description;

	public RsssStatusEvent(Object source) {
		super(source);
		HTTPVersion = null;
		statusCode = 0;
		description = null;
	}

}
