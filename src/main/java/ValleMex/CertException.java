/*
 * Certificate-related error codes and their texts. Both constructors pass the code and an optional
 * text up to ConnException, and getMessage maps the listed codes to texts. Several names share one
 * value and therefore share one text.
 */
package ValleMex;

/**
 * Certificate error codes on top of ConnException. getMessage fills in a text by code when
 * none is set, and keeps it for later calls.
 */
public class CertException extends ConnException {

  public static final int ERROR_BASE = 10000;

   /**
    * getMessage gives this code and the placeholder codes below the text "to implement".
    */
   public static final int ERROR_PENDING=10270;
   public static final int ERROR_STORE_OPEN=10271;
   public static final int ERROR_CERT_NOT_FOUND=10272;
   public static final int ERROR_UNIMPLEMENTED_1=10273;
   public static final int ERROR_CHAIN=10274;
   public static final int ERROR_UNIMPLEMENTED_2=10275;
   public static final int ERROR_UNIMPLEMENTED_3=10276;
   public static final int ERROR_UNIMPLEMENTED_4=10283;
   public static final int ERROR_UNIMPLEMENTED_5=10284;
   public static final int ERROR_UNIMPLEMENTED_6=10279;
   public static final int ERROR_CERT_DECODE=10280;
   public static final int ERROR_NO_PROVIDER=10281;
   /**
    * Equals ERROR_CERT_DECODE, so it gets the decode text; listing it as a separate case would not
    * compile.
    */
   public static final int ERROR_CERT_DECODE_ALT=10280;
   /**
    * Equals ERROR_NO_PROVIDER, so it gets the provider text.
    */
   public static final int ERROR_CERT_DECODE_ALT_2=10281;
   /**
    * This name and the next share 10282, which has no case in getMessage and falls to the default
    * branch.
    */
   public static final int ERROR_UNIMPLEMENTED_7=10282;
   public static final int ERROR_UNIMPLEMENTED_8=10282;
   /**
    * 10285 through 10288, 10221 and 10222 also have no case in getMessage.
    */
   public static final int ERROR_UNIMPLEMENTED_9=10285;
   public static final int ERROR_UNIMPLEMENTED_10=10286;
   public static final int ERROR_UNIMPLEMENTED_11=10287;
   public static final int ERROR_UNIMPLEMENTED_12=10288;
   public static final int ERROR_UNIMPLEMENTED_13=10221;
   public static final int ERROR_UNIMPLEMENTED_14=10222;

  public CertException(int errorCode, String text) {
    super(errorCode, text);
  }

  /**
   * Leaves the message null so that getMessage picks the text by code.
   */
  public CertException(int errorCode) {
    this(errorCode, null);
  }

  /**
   * A message that is already set is returned unchanged. Codes not listed fall through to
   * ConnException's handling.
   */
  public String getMessage() {
    // The chosen text is stored in message, so later calls skip the switch.
    if (message == null) {
      switch (errorCode) {
        
        case ERROR_PENDING:
          message = "to implement";
          break;
        case ERROR_STORE_OPEN:
          message = "The certificate store could not be opened.";
          break;
        case ERROR_CERT_NOT_FOUND:
          message = "The certificate could not be found.";
          break;
        case ERROR_UNIMPLEMENTED_1:
          message = "to implement";
          break;
        case ERROR_CHAIN:
          message = "Can't get certificate chain";
          break;
        case ERROR_UNIMPLEMENTED_2:
          message = "to implement";
         break;
        case ERROR_UNIMPLEMENTED_3:
          message = "to implement";
          break;
        case ERROR_CERT_DECODE:
          message = "The certificate could not be decoded";
          break;
        case ERROR_UNIMPLEMENTED_4:
          message = "to implement";
          break;
        case ERROR_NO_PROVIDER:
          message = "Cannot find the security provider.";
          break;
        case ERROR_UNIMPLEMENTED_5:
        message = "to implement";
          break;
        case ERROR_UNIMPLEMENTED_6:
          message = "to implement";
          break;
        default:
          // The string returned here is not used; this method returns the message field in every
          // branch.
          super.getMessage();
          break;
      }
    }
    return message;
  }
}
