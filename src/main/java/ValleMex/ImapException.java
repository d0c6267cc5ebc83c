package ValleMex;

/**
 *  IMAP Exceptions
 */
public class ImapException extends ConnException {

  // constants for ImapException
  public static final int
           ERROR_IMAP_PROTOCOL      = 311,
           ERROR_BUSY               = 312,
           ERROR_INVALID_ACTION     = 313,
           ERROR_NO_MAILBOX_SELECTED= 314,
           ERROR_SERVER_RESPONSE    = 315,
           ERROR_UNKNOWN_ENCODING   = 317;

  public ImapException(int errCode, String message) {
    super(errCode, message);
  }

  public ImapException(int errCode) {
    // With a null message, getMessage fills in text from errorCode on its first call.
    super(errCode, null);
  }

  /**
   * Used to return exception descriptions
   */
  public String getMessage() {
    // Write descriptions for exception codes defined in this file, and
    // pass all unrecognized exception to super
    if (message == null) {
      // The text is cached in message, so this switch runs at most once per exception when it sets
      // text.
      switch (this.errorCode) {
        case ERROR_UNKNOWN_ENCODING:
          message = "Unknown content encoding.";
          break;
        case ERROR_INVALID_ACTION:
          message = "Invalid Action code";
          break;
        case ERROR_BUSY:
          message = "Busy performing current action.";
          break;
        case ERROR_NO_MAILBOX_SELECTED:
          message = "Please select a mailbox first.";
          break;
        case ERROR_IMAP_PROTOCOL:
          message = "Imap protocol error.";
          break;
        // Codes without text here, ERROR_SERVER_RESPONSE among them, go to super.getMessage().
        // message is returned as it stands afterwards.
        default: // unknown exception code, handled by super
          super.getMessage();
      }
    }
    return message;
  }

}
