/*
 * Callbacks for one connection's lifecycle: connect, status, headers, cookies, redirects, transfer
 * start, data chunks, end and disconnect, plus errors. Direction arguments are plain ints.
 */
package ValleMex;

public interface TransferListener
{
	public abstract void fireConnected(int statusCode, String description);
	public abstract void fireConnectionStatus(String connectionEvent, int statusCode, String description);
	public abstract void fireDisconnected(int statusCode, String description);
	public abstract void fireEndTransfer(int transferDirection);
	public abstract void fireError(int errorCode, String description);
	public abstract void fireHeader(String field, String value);
	/**
	 * The array is shared with the caller, so an implementation can set an element to hand back a
	 * cancel decision.
	 */
	public abstract void fireRedirect(String location, boolean[] cancel);
	public abstract void fireSetCookie(String cookie, String value, String expires, String domain, String path, boolean secure);
	public abstract void fireStartTransfer(int transferDirection);
	public abstract void fireStatus(String httpVersion, int statusCode, String description);
	public abstract void fireTransfer(int transferDirection, long total, byte bytes[]);
}
