/*
 * Event object with public keyContainer, keyType, algId and keyLen fields, initialised to null or
 * 0.
 */
package elvovo;

import java.util.EventObject;

public class CertmgrKeyListEvent extends EventObject {

	public String keyContainer;

	public int keyType;

	public String algId;

	public int keyLen;

	public CertmgrKeyListEvent(Object source) {
		super(source);
		this.keyContainer = null;
		this.keyType = 0;
		this.algId = null;
		this.keyLen = 0;
	}

}
