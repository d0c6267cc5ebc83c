/*
 * Callbacks an HTTP client raises for connection changes, response status and headers, cookies,
 * redirects, transfer progress and errors.
 */
package ValleMex;

public interface HttpEvents
{
	void fireConnected(int statusCode, String description);
	void fireConnectionStatus(String connectionEvent, int statusCode, String description);
	void fireDisconnected(int statusCode, String description);
	void fireEndTransfer();
	void fireError(int errorCode, String description);
	void fireHeader(String field, String value);
	/**
	 * doIt is an array so the handler can write its decision into it for the caller to read.
	 */
	void fireRedirect(String location, boolean[] doIt);
	void fireSetCookie(String name, String value, String expire, String domain, String path, boolean secure);
	void fireStartTransfer();
	void fireStatus(String version, int statusCode, String description);
	void fireTransfer(long total);
}
