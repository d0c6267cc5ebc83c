/*
 * SNPP error codes 321 to 324 with built-in text; a null message is filled from the code on the
 * first getMessage call and kept.
 */
package ValleMex;

public class SnppException extends ConnException {
	public static final int PROTOCOL_ERROR = 321;
	public static final int COMMUNICATION_ERROR = 322;
	public static final int BUSY = 323;
	public static final int NO_PAGER_ID = 324;

	public SnppException(int ierror) {
		super(ierror, null);
	}

	public SnppException(int errorCode2, String msg) {
		super(errorCode2, msg);
	}

	public String getMessage() {

		// An explicit message from the two-argument constructor wins over the built-in text.
		if (message == null)

			switch (errorCode) {

			case PROTOCOL_ERROR:
				message = "SNPP protocol error.";
				break;

			case COMMUNICATION_ERROR:
				message = "Error communicating with server.";
				break;

			case BUSY:
				message = "Busy performing current action.";
				break;

			case NO_PAGER_ID:
				message = "Please specify a pagerId.";
				break;

			default:
				super.getMessage();
				break;

			}
		return message;
	}

}
