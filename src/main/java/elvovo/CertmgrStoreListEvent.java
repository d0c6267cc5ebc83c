/*
 * Event object with one public certStore field, null until the sender fills it.
 */
package elvovo;

import java.util.EventObject;

public class CertmgrStoreListEvent extends EventObject {

	public String certStore;

	public CertmgrStoreListEvent(Object source) {
		super(source);
		this.certStore = null;
	}

}
