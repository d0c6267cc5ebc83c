/*
 * Declares the callbacks through which an LDAP connection reports connects, disconnects, status,
 * errors, results, search completion, search pages and extended responses; every one except the
 * status callback names the connection by its ID.
 */
package ValleMex;

public interface LdapEventListener {
	public abstract void fireConnected(int connectionID, String substring);

	public abstract void fireDisconnected(int connectionID, String substring);

	public abstract void fireConnectionStatus(String substring, int statusCode, String description);

	public abstract void fireError(int connectionID, String substring);

	public abstract void fireResult(int connectionID, String substring, int searchCount, String substring3);

	public abstract void fireSearchComplete(int connectionID, String substring, int searchCount, String substring3);

	/**
	 * Unlike the other callbacks, it receives a boolean array, whose elements the receiver can
	 * change in place for the caller to read.
	 */
	public abstract void fireSearchPage(int connectionID, String substring, int resultCode, String description, boolean[] flags);

	public abstract void fireSearchResult(int connectionID, String substring);

	public abstract void fireExtendedResponse(int connectionID, String responseName, int resultCode, String text,
			String substring, byte[] bytes);
}
