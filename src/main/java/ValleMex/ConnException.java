package ValleMex;

/**
 * The checked exception every engine throws: a numeric error code and its text. Subclasses give
 * the texts of their own codes and leave the generic ones to getMessage here.
 */
public class ConnException extends Exception {
  public int errorCode;
  public String message;

  public ConnException() {
    this(0, null);
  }

  public ConnException(int errorCode) {
    this(errorCode, null);
  }

  public ConnException(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }

  public ConnException(String message) {
    this(0, message);
  }

  /**
   * A ConnException cause gives its code and text; any other cause is a system error (700).
   */
  public ConnException(Throwable cause) {
    super(cause);
    if (cause instanceof ConnException) {
      errorCode = ((ConnException) cause).errorCode;
      // getMessage fills in the generic text when the cause carried none.
      message = cause.getMessage();
    }
    else {
      errorCode = 700;
      message = String.valueOf(cause);
    }
  }

  /**
   * The text is worked out once and kept in message. Later calls, and subclasses that fall back
   * here, see that value.
   */
  public String getMessage() {
    if (message == null) {
      switch (errorCode) {
        case 201: message = "Timeout."; break;
        case 202: message = "Unknown option or bad value."; break;
        case 285: message = "Cannot create a temporary file."; break;
        case 301: message = "Interrupted."; break;
        case 700: message = "System error."; break;
        case 702: message = "Functionality not available."; break;
        case 10143: message = "Busy performing current action."; break;
        // Unknown codes read like "Error 550.".
        default: message = "Error " + errorCode + "."; break;
      }
    }
    return message;
  }
}
