/*
 * Defines error codes for the mail components and, when no message was supplied, fills in a fixed
 * English text for each code on the first getMessage call.
 */
package ValleMex;

/**
 * Errors of the mail components.
 */
public class MailStateException extends ConnException {

   public static final int E_PROTOCOL = 161;
   public static final int E_COMMUNICATION = 162;
   public static final int E_NO_SENDER = 164;
   public static final int E_NO_RECIPIENT = 165;
   public static final int E_BUSY = 166;

   /**  
    * @param errorCode error code
    * @param message error message
    */
   public MailStateException(int errorCode, String message) {
      super(errorCode, message);
   }
   
   /**
    * @param errorCode error code
    */
   public MailStateException(int errorCode) {
      // Leaves message null so that getMessage picks the text by code.
      super(errorCode, null);
   }
   
   /**
    * Returns a detailed message about this error.
    */
   public String getMessage() {
      // After the first call the text is kept, so the switch runs at most once per exception that
      // has a known code.
      if (message == null) {
         switch (errorCode) {
            case E_PROTOCOL : {
              message = "SMTP protocol error.";
              break;
            }
            case E_COMMUNICATION : {
                message = "Error communicating with server.";
                break;
            }
            case E_NO_SENDER : {
                message = "Please specify a sender (From).";
                break;
             }
            case E_NO_RECIPIENT : {
                message = "Please specify a recepient (To).";
                break;
             }
            case E_BUSY : {
               message = "Busy performing current action.";
               break;
            }
            // Unknown codes are handed to the superclass, and the message field is returned
            // afterwards.
            default :
               super.getMessage();
               break;
         }
      }
      return message;
   }
}
