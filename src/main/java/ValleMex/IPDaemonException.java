package ValleMex;

/**
 * Error codes specific to the daemon; any other code falls back to the base class's message
 * lookup.
 */
public class IPDaemonException extends ConnException 
{

  public static final int ERROR_INVALID_CONNECTION_ID	= 126;
  public static final int ERROR_CHANGE_LOCAL_PORT_WHILE_LISTENING = 106;
  public static final int ERROR_CHANGE_LOCAL_HOST_WHILE_LISTENING = 107;
  public static final int ERROR_CHANGE_PROPERTY_WHILE_LISTENING = 108;
  public static final int ERROR_ALREADY_LISTENING = 105;

  public IPDaemonException(int errorCode) 
  {
    super(errorCode, null);
  }

  public String getMessage() {      
    // Message text is built once and cached in message, so later calls return the same string without
    // switching again.
    if (message == null) {
      switch (errorCode) 
      {
        case ERROR_ALREADY_LISTENING:
          message = "IPDaemon is already listening.";
          break;
        case ERROR_CHANGE_LOCAL_PORT_WHILE_LISTENING:
          message = "Cannot change LocalPort when IPDaemon is listening.";
          break;
        case ERROR_CHANGE_LOCAL_HOST_WHILE_LISTENING:
          message = "Cannot change LocalHost when IPDaemon is listening."; 
          break;
        case ERROR_CHANGE_PROPERTY_WHILE_LISTENING:
          message = "Cannot change property when IPDaemon is listening.";
          break;
	case ERROR_INVALID_CONNECTION_ID:
          message = "Invalid connectionID.";
          break;
        default:
          // the base class fills in message for codes it knows
          super.getMessage();
          break;
      }
    }
    return message;
  }
}
