/*
 * Holds the fields of one cookie-setting notification; the constructor starts each string at null
 * and secure at false.
 */
package elvovo;

import java.util.EventObject;

public class RsssSetCookieEvent extends EventObject {	
public String name;
public String value;
public String expires;
public String domain;
public String path;
public boolean secure;

	public RsssSetCookieEvent(Object source) {
		super(source);
		name = null;
		value = null;
		expires = null;
		domain = null;
		path = null;
		secure = false;
	}

}
