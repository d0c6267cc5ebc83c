/*
 * Carries the mail error codes 303 to 306 for certificate, protocol, cipher and handshake failures
 * through ConnException.
 */
package ValleMex;

/**
 *  Mail Client exception.
 */
public class MailErrorException extends ConnException {

  public static final int
     ERROR_CERTIFICATE = 303,
     ERROR_PROTOCOL    = 304,
     ERROR_CIPHER      = 305,
     ERROR_HANDSHAKE   = 306;
  
  public MailErrorException(int errCode, String message) {
    super(errCode, message);
  }
}
