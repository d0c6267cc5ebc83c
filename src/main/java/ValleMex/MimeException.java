/*
 * Defines error codes for MIME handling. getMessage fills the inherited message field with a fixed
 * English text for the code on its first call and keeps it for later calls.
 */
package ValleMex;

/**
 * An exception indicating an MIME specific error.
 */
public class MimeException extends ConnException {
   
   public static final int E_INVALID_PART_INDEX = 280;
   public static final int E_UNKNOWN_MIME_TYPE = 281;
   public static final int E_NO_BOUNDARY = 282;
   public static final int E_NO_FILE = 283;
   public static final int E_BUSY = 284;
   public static final int E_MESSAGE_FILE_UNREADABLE =  286;
   /**
    * E_MIME_287 and E_MIME_289 have no case in getMessage and go to its default branch.
    */
   public static final int E_MIME_287 = 287;
   public static final int E_MIME_289 = 289;

   /**
    * @param errorCode error code
    */
   public MimeException(int errorCode) {
      // This is the only constructor, so the text always comes from the switch or the superclass.
      super(errorCode, null);
   }

   /**
    * Returns a detailed message about this error.
    */
   public String getMessage() {
      // Later calls return the stored text without running the switch again.
      if (super.message == null) {
         switch (errorCode) {
            case E_INVALID_PART_INDEX: {
               super.message="Invalid PartIdx index.";
               break;
            }
            case E_UNKNOWN_MIME_TYPE: {
               super.message="Unknown MIME type.";
               break;
            }
            case E_NO_BOUNDARY: {
               super.message="No MIME-boundary found.";
               break;
            }
            case E_NO_FILE: {
               super.message="No file given.";
               break;
            }
            case E_BUSY: {
               super.message="Busy performing current action.";
               break;
            }
            case E_MESSAGE_FILE_UNREADABLE: {
               super.message="Can't read from Message file.";
               break;
            }
            default :
               super.getMessage();
               break;
         }
      }
      return super.message;
   }
}
