/*
 * Defines numeric error codes for connection failures and returns a fixed English text for each
 * one through getMessage. The text is written into the inherited message field on the first call
 * and returned unchanged afterwards. A message given to the constructor takes priority over the
 * code's text. Codes with no case of their own go to the superclass's getMessage.
 */
package ValleMex;

/**
 * Exceptions thrown to indicate errors specific to TCP.
 */
public class ConnError extends ConnException {
   /**
    * Each constant is an error code passed to a constructor. E_WRITE_NOT_READY, E_INVALID_TIMEOUT,
    * E_BUFFERSIZE_INVALID, E_DIFFERENT_PORT, E_RESETTING, E_PASSWORD_REQUIRED and
    * E_CONNECTION_REQUIRED have no case in getMessage, so they reach its default branch.
    */
   public static final int E_NOT_CONNECTING = 100;
   public static final int E_NOT_CHANGING_HOST = 101;
   public static final int E_INVALID_ADDRESS = 102;
   public static final int E_ALREADY_CONNECTED = 104;
   public static final int E_LOCALPORT_INVALID = 106;
   public static final int E_INVALID_FIREWALL = 211;
   public static final int E_NOT_CHANGING_FIREWALL = 212;
   public static final int E_INVALID_LINE_LENGTH = 112;
   public static final int E_INVALID_PORT = 116;
   /**
    * Thrown by the Writer when its buffer could not take all of the requested bytes.
    */
   public static final int E_BLOCKED = 135;
   public static final int E_WRITE_NOT_READY = 117;
   public static final int E_INVALID_TIMEOUT = 113;
   public static final int E_BUFFERSIZE_INVALID = 109;
   public static final int E_ALREADY_CONNECTING = 1105;
   public static final int E_NOT_CONNECTED = 1117;
   public static final int E_DIFFERENT_PORT = 1118;
   public static final int E_DIFFERENT_HOST = 1119;
   public static final int E_CONNECTION_DROPPED = 1120;
   public static final int E_RESETTING = 118;
   public static final int E_PASSWORD_REQUIRED = 13001;
   public static final int E_CONNECTION_REQUIRED = 13003;
   public static final int E_CLOSED = 32000;
   
   /**
    * A non-null message given here is returned as is, because the switch in getMessage runs only
    * while message is null.
    */
   public ConnError(int errorCode, String message) {
      super(errorCode, message);
   }
   
   /**
    * Passes a null message so that getMessage chooses the text from the code.
    */
   public ConnError(int errorCode) {
      super(errorCode, null);
   }

   /**
    * Returns a String describing the error.
    * 
    * @return String describing the error.
    */
   public String getMessage() {
	  // Once this fills message, later calls skip the switch and return the same string.
	  if (super.message == null) {
         switch (errorCode) {
            case E_INVALID_ADDRESS : {
               super.message="The RemoteHost address is invalid.";
               break;
            }
            case E_NOT_CONNECTING : {
               super.message="Cannot change the RemotePort at this time. A connection is in progress.";
               break;
            }
            case E_NOT_CHANGING_HOST : {
               super.message="Cannot change the RemoteHost at this time. A connection is in progress.";
               break;
            }
            case E_ALREADY_CONNECTED : {
               super.message="Already connected. If you want to reconnect, close the current connection first.";
               break;
            }
            case E_ALREADY_CONNECTING : {
                super.message="Already connecting. If you want to reconnect, close the current connection first.";
                break;
             }
            case E_NOT_CONNECTED : {
               super.message="Action impossible while not connected.";
               break;
            }
            case E_DIFFERENT_HOST : {
               super.message="Cannot change the LocalHost at this time. A connection is in progress.";
               break;
            }
            case E_INVALID_PORT : {
               super.message="RemotePort cannot be zero. Please specify a valid service port number.";
               break;
            }
            case E_CONNECTION_DROPPED : {
                super.message="Connection dropped by remote host.";
                break;
            }
            case E_LOCALPORT_INVALID : {
               super.message="Cannot change the LocalPort at this time. A connection is in progress.";
               break;
            }
            case E_INVALID_LINE_LENGTH : {
               super.message="Cannot change MaxLineLength at this time. A connection is in progress.";
               break;
            }
         	case E_INVALID_FIREWALL : {
         		super.message="Action impossible in control's present state.";
         		break;
         	}
         	case E_NOT_CHANGING_FIREWALL : {
         		super.message="Action impossible while connected.";
         		break;
         	}
            case E_BLOCKED :{
               super.message = "Operation would block.";
               break;
            }
            case E_CLOSED: {
               super.message = "Connection closed.";
               break;
            }
            // Codes without a case, such as E_INVALID_TIMEOUT, are handed to the superclass. The
            // result is whatever the message field holds after that call.
            default :
               super.getMessage();
               break;
         }
      }
      return super.message;
   }
}
