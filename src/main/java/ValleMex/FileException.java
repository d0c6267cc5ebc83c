/*
 * Adds file-level certificate codes. getMessage supplies a text only for
 * ERROR_NO_CERTIFICATE_SELECTED and passes every other code, ERROR_NO_CERTIFICATE_OTHER included,
 * on to CertException.
 */
package ValleMex;

public class FileException extends CertException {

   public static final int ERROR_NO_CERTIFICATE_OTHER=10143;
   public static final int ERROR_NO_CERTIFICATE_SELECTED=10144;

  public FileException(int errorCode, String text) {
    super(errorCode, text);
  }

  /**
   * Uses code 0, which neither getMessage switch lists.
   */
  public FileException() {
    this(0, null);
  }

  public FileException(int errorCode) {
    this(errorCode, null);
  }

  public String getMessage() {
    if (message == null) {
      switch (errorCode) {
        
        case ERROR_NO_CERTIFICATE_SELECTED:
          message = "No certificate selected.  Please select a certificate first.";
          break;
        default:
          super.getMessage();
          break;
      }
    }
    return message;
  }
}
