/*
 * Declares the callbacks a mail or HTTP session raises: connection changes, errors, a start,
 * transfer and end sequence for body data, header fields, and redirect, cookie and status events.
 * fireRedirect receives its accept flag as a boolean array, which the implementer can write into.
 */
package ValleMex;

public abstract interface MailEventListener
{
  public abstract void fireConnected(int statusCode, String description);
  
  public abstract void fireConnectionStatus(String connectionEvent, int statusCode, String description);
  
  public abstract void fireDisconnected(int statusCode, String description);
  
  public abstract void fireError(int errorCode, String description);
  
  public abstract void fireStartTransfer();
  
  public abstract void fireTransfer(long bytesTransferred, byte[] text);
  
  public abstract void fireEndTransfer();
  
  public abstract void fireHeader(String field, String value);
  
  public abstract void fireRedirect(String location, boolean[] accept);
  
  public abstract void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure);
  
  public abstract void fireStatus(String httpVersion, int statusCode, String description);
}
