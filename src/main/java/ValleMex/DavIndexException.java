/*
 * Resolves the texts of the WebDAV list error codes 231 to 233 and leaves every other code to the
 * generic ConnException texts.
 */
package ValleMex;

/**
 * Errors of the WebDAV property and namespace lists.
 */
public class DavIndexException extends ConnException
{
  public static final int INVALID_COUNT = 231;
  public static final int INDEX_OUT_OF_RANGE = 232;
  public static final int NO_SUCH_PROPERTY = 233;

  public DavIndexException(int code) {
    super(code, null);
  }

  public String getMessage() {
    if (message == null) {
      switch (errorCode) {
        case INVALID_COUNT: message = "Invalid array size."; break;
        case INDEX_OUT_OF_RANGE: message = "Array index out of range."; break;
        case NO_SUCH_PROPERTY: message = "No such property."; break;
        // super.getMessage fills the shared message field, which is what the return below gives
        // back.
        default: super.getMessage(); break;
      }
    }
    return message;
  }
}
