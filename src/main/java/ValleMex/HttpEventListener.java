package ValleMex;

public interface HttpEventListener extends HttpClientListener {
  void fireConnected(int statusCode, String description);

  void fireConnectionStatus(String connectionEvent, int statusCode, String description);

  void fireDisconnected(int statusCode, String description);

  void fireEndTransfer();

  void fireError(int errorCode, String description);

  void fireHeader(String field, String value);

  void fireRedirect(String location, boolean[] accept);

  void fireSetCookie(String name, String value, String expiration, String domain, String path,
      boolean secure);

  void fireStartTransfer();

  void fireStatus(String httpVersion, int statusCode, String description);

  void fireTransfer(long bytesTransferred, byte[] text);

  void fireUploadProgress(int percent);
}
