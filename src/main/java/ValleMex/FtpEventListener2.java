/*
 * Declares the callbacks an implementer receives for FTP connection status, directory entries,
 * errors, a direction-tagged text trail, and the start, progress and end of transfers.
 */
package ValleMex;

/** 
 * Receives FTP control and transfer events.
 */
public interface  FtpEventListener2 {
  public void fireConnectionStatus(String connectionEvent, int statusCode, String description);
  public void fireDirList(String dirEntry, String path, boolean isDir, long size, String date);
  public void fireEndTransfer();
  public void fireError(int errorCode, String description);
  public void firePITrail(int direction, String text);
  public void fireStartTransfer();
  /**
   * The position is a long, so offsets past the int range can be reported.
   */
  public void fireTransfer(long position, byte[] bytes);
}
