/*
 * Exception for FTP client failures with codes 141 to 148. When no message was given, getMessage
 * fills in a fixed text for those codes and leaves the rest to ConnException.
 */
package ValleMex;

public class FtpException extends ConnException {
  /** FTP protocol error. */
  public static final int ERROR_PROTOCOL = 141;
  /** Communication error. */
  public static final int ERROR_COMMUNICATION = 142;
  /** Busy performing current action. */
  public static final int ERROR_BUSY = 143;
  /** Local file exists and overwrite is set to false. */
  public static final int ERROR_LOCAL_FILE_EXISTS = 144;
  /** Can't open LocalFile for reading. */
  public static final int ERROR_LOCAL_FILE_OPEN = 145;
  /** No remote file. */
  public static final int ERROR_NO_REMOTE_FILE = 146;
  /** Data interface error. */
  public static final int ERROR_DATA_INTERFACE = 147;
  /** Transfer aborted. */
  public static final int ERROR_TRANSFER_ABORTED = 148;

  public FtpException(final int errorCode, final String message) {
    super(errorCode, message);
  }

  public FtpException(final int errorCode) {
    super(errorCode, null);
  }

  /**
   * The text is stored in super.message on the first call, so later calls return it directly. An
   * explicit message takes precedence, for example "FTP protocol error. 500 x." from sendCommand.
   */
  @Override
  public String getMessage() {
    if (super.message == null) {
      switch (super.errorCode) {
        case 141: {
          super.message = "FTP protocol error.";
          break;
        }
        case 142: {
          super.message = "Communication error.";
          break;
        }
        case 143: {
          super.message = "Busy performing current action.";
          break;
        }
        case 144: {
          super.message = "Local file exists and overwrite is set to false.";
          break;
        }
        case 145: {
          super.message = "Can't open LocalFile for reading.";
          break;
        }
        case 146: {
          super.message = "No remote file.";
          break;
        }
        case 147: {
          super.message = "Data interface error.";
          break;
        }
        case 148: {
          super.message = "Transfer aborted.";
          break;
        }
        default: {
          // Codes outside 141 to 148 get no fixed text here; the superclass method is called
          // instead.
          super.getMessage();
          break;
        }
      }
    }
    return super.message;
  }
}
