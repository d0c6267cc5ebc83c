package ValleMex;

/**
 * Callbacks for connection, transfer, header, redirect, cookie, status and error events. The int
 * arguments carry status or error codes.
 */
public abstract interface MailEventListener
{
  public abstract void fireConnected(int paramInt, String paramString);
  
  public abstract void fireConnectionStatus(String paramString1, int paramInt, String paramString2);
  
  public abstract void fireDisconnected(int paramInt, String paramString);
  
  public abstract void fireError(int paramInt, String paramString);
  
  public abstract void fireStartTransfer();
  
  public abstract void fireTransfer(long paramLong, byte[] paramArrayOfByte);
  
  public abstract void fireEndTransfer();
  
  public abstract void fireHeader(String paramString1, String paramString2);
  
  public abstract void fireRedirect(String paramString, boolean[] paramArrayOfBoolean);
  
  public abstract void fireSetCookie(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean);
  
  public abstract void fireStatus(String paramString1, int paramInt, String paramString2);
}
