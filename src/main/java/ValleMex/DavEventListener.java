/*
 * Receives the events of a DavClient whose owner implements this interface: DavClient keeps that
 * owner as its listener and forwards each notify or on callback here, dropping events when no
 * listener is set.
 */
package ValleMex;

public interface DavEventListener {
  void fireConnected(int statusCode, String description);
  void fireConnectionStatus(String connectionEvent, int statusCode, String description);
  void fireDisconnected(int statusCode, String description);
  void fireEndTransfer();
  /**
   * Also receives failures from parsing PROPFIND or PROPPATCH response chunks.
   */
  void fireError(int errorCode, String description);
  void fireHeader(String field, String value);
  void fireRedirect(String location, boolean[] accept);
  void fireSetCookie(String name, String value, String expire, String path, String domain, boolean secure);
  void fireStartTransfer();
  void fireStatus(String httpVersion, int statusCode, String description);
  /**
   * DavClient passes the transfer's timeStamp as the first argument.
   */
  void fireTransfer(long bytesTransferred, byte[] text);
  void fireDirList(String href, String resourceType, String lockDiscovery, String ifLock, String supportedLock, String etag);
  void fireResourceProperties(String name, String value);
}
