package ValleMex;

/**
 * Errors of the RSS feed model: bad version (230), bad count (231), index out of range (232),
 * bad property name or value (233), missing required field (234).
 */
public class RssException extends ConnException
{
  public RssException(int code, String message) {
    super(code, message);
  }

  public RssException(int code) {
    super(code, null);
  }

  /**
   * The text is chosen once, only when none was passed in. Codes 230 to 232 get their text here;
   * others go to the superclass.
   */
  public String getMessage() {
    if (message == null) {
      switch (errorCode) {
        case 230: message = "Invalid RSS version."; break;
        case 231: message = "Invalid array size."; break;
        case 232: message = "Array index out of range."; break;
        default: super.getMessage(); break;
      }
    }
    return message;
  }
}
