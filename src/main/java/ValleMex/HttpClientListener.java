package ValleMex;

/**
 * HTTP callbacks (HttpEventListener's, without upload progress) plus SslListener: the listener of
 * the form and feed engines (Webforms' WebformsComponent, Rsss' RssEventSink/RssListener).
 */
public interface HttpClientListener extends SslListener {
  void fireConnected(int statusCode, String description);

  void fireConnectionStatus(String connectionEvent, int statusCode, String description);

  void fireDisconnected(int statusCode, String description);

  void fireEndTransfer();

  void fireError(int errorCode, String description);

  void fireHeader(String field, String value);

  /**
   * accept is an array so the listener can set its element and the caller can read the decision
   * after the call returns.
   */
  void fireRedirect(String location, boolean[] accept);

  void fireSetCookie(String name, String value, String expiration, String domain, String path,
      boolean secure);

  void fireStartTransfer();

  void fireStatus(String httpVersion, int statusCode, String description);

  void fireTransfer(long bytesTransferred, byte[] text);
}
