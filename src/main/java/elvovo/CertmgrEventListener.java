/*
 * Listener with one callback per event type: cert chains, cert lists, errors, key lists and store
 * lists.
 */
package elvovo;

import java.util.EventListener;

public interface CertmgrEventListener extends EventListener {

	public void certChain(CertmgrCertChainEvent e);

	public void certList(CertmgrCertListEvent e);

	public void error(CertmgrErrorEvent e);

	public void keyList(CertmgrKeyListEvent e);

	public void storeList(CertmgrStoreListEvent e);

}
