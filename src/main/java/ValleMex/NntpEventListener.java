/*
 * Callbacks through which a news-protocol client reports to its caller. They cover connection
 * status, errors, group and header results, and the start, chunks and end of a transfer.
 */
package ValleMex;

public interface NntpEventListener {
	public void fireConnectionStatus(String connectionEvent, int statusCode, String description);
	public void fireEndTransfer();
	public void fireError(int errorCode, String description);
	public void fireGroupList(String GroupName, int FirstMessage, int LastMessage, boolean CanPost);
	public void fireGroupOverview(int MessageNumber, String Subject, String From,
			String Posted, String MessageID, String Refs, int MessageBytes,
			int MessageLines, String XRef);
	public void fireGroupSearch(int MessageNumber, String Message);
	public void fireHeader(String Header, String Value);
	public void fireStartTransfer();
	public void firePITrail(int direction, String trail);
	public void fireTransfer(long totalSize, byte[] chunk, boolean eol);
}
