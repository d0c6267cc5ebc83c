/*
 * Carries the POP client's error codes: protocol error 171, server communication error 172,
 * invalid server 173, busy 174 and missing APOP timestamp 10000. When built from a code alone, the
 * message is filled in from the code on the first getMessage call and kept in message.
 */
package ValleMex;

public class Pop3Exception
  extends ConnException
{
  public static final int PROTOCOL_ERROR = 171;
  public static final int SERVER_ERROR = 172;
  public static final int INVALID_SERVER = 173;
  public static final int BUSY = 174;
  public static final int APOP_TIMESTAMP_MISSING = 10000;
  
  public Pop3Exception(int errorCode)
  {
    super(errorCode, null);
  }
  
  public Pop3Exception(int errorCode, String message)
  {
    super(errorCode, message);
  }
  
  public String getMessage()
  {
    // An explicit message passed to the constructor is returned unchanged.
    if (message == null) {
      switch (errorCode)
      {
      case 10000: 
        message = "APOP timestamp not found.";
        break;
      case 171: 
        message = "POP protocol error.";
        break;
      case 172: 
        message = "Error communicating with server.";
        break;
      case 173: 
        message = "Please specify a valid MailServer";
        break;
      case 174: 
        message = "Busy performing current action.";
        break;
      default: 
        super.getMessage();
      }
    }
    return message;
  }
}
