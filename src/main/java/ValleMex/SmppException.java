/*
 * An error type for the SMPP client that carries an integer code and optional detail text.
 * getMessage builds the message on first use from the code's fixed text, the detail in parentheses
 * when it is non-empty, and a closing period. It then caches the result in the inherited message
 * field.
 */
package ValleMex;

public class SmppException extends ConnException {

	public static final int PROTOCOL_ERROR = 600;

	/**
	 * Same value as PROTOCOL_ERROR, so the switch needs one case for both.
	 */
	public static final int PROTOCOL_ERROR_ALIAS = 600;

	public static final int CONNECT_FAILED = 601;

	public static final int AUTH_FAILED = 602;

	public static final int ENCRYPT_FAILED = 603;

	public static final int USER_CHANGE_DENIED = 604;

	public static final int RESOURCE_CHANGE_DENIED = 605;

	public static final int INVALID_XML = 606;

	public static final int INDEX_OUT_OF_BOUNDS = 607;

	public static final int SMPP_SERVER_ERROR = 620;

	public static final int USER_ID_LOCKED = 621;

	public static final int PASSWORD_LOCKED = 622;

	public static final int VERSION_LOCKED = 623;

	public static final int FIELD_OUT_OF_RANGE = 624;

	public static final int UNSUPPORTED_VERSION = 625;

	public static final int RECIPIENT_INDEX_OUT_OF_BOUNDS = 626;

	public static final int PARAMETER_TOO_LONG = 627;

	private String detail;

	public SmppException(int errCode) {
		this(errCode, "");
	}

	public SmppException(int errCode, String detail) {
		// Passes null as the message, so the text is left for getMessage to compose.
		super(errCode, null);
		this.detail = detail;
	}

	public void composeMessage() {
		int i = super.errorCode;
		// Codes without a case, such as 608, get the general text.
		switch (i) {
		case PROTOCOL_ERROR:
			super.message = "SMPP protocol error";
			break;
		case CONNECT_FAILED:
			super.message = "Cannot complete connection";
			break;
		case AUTH_FAILED:
			super.message = "Cannot complete authorization";
			break;
		case ENCRYPT_FAILED:
			super.message = "Cannot encrypt password";
			break;
		case USER_CHANGE_DENIED:
			super.message = "Cannot change user during a connection";
			break;
		case RESOURCE_CHANGE_DENIED:
			super.message = "Cannot change resource during a connection";
			break;
		case INVALID_XML:
			super.message = "XML data is invalid";
			break;
		case FIELD_OUT_OF_RANGE:
			super.message = "Field value out of range";
			break;
		case 607:
			super.message = "Array index out of bounds";
			break;
		case SMPP_SERVER_ERROR:
			super.message = "SMPP server error";
			break;
		case USER_ID_LOCKED:
			super.message = "You cannot change UserId while connected";
			break;
		case PASSWORD_LOCKED:
			super.message = "You cannot change Password while connected";
			break;
		case VERSION_LOCKED:
			super.message = "You cannot change SMPPVersion while connected";
			break;
		case UNSUPPORTED_VERSION:
			super.message = "Unsupported SMPP Version";
			break;
		case RECIPIENT_INDEX_OUT_OF_BOUNDS:
			super.message = "Recipient index out of bounds";
			break;
		case PARAMETER_TOO_LONG:
			super.message = "Message parameter too long";
			break;
		default:
			super.message = "General unspecified error";
			break;
		}

		// Example: code 624 with detail "message mode must be between 0 and 3" gives "Field value
		// out of range (message mode must be between 0 and 3)."
		if ((detail != null) && (detail.length() > 0)) {
			StringBuffer sb = new StringBuffer().append(" (").append(detail).append(")");
			String localDetail = String.valueOf(String.valueOf(sb));
			super.message = (String.valueOf(String.valueOf(super.message)) + String.valueOf(String.valueOf(String.valueOf(String.valueOf(localDetail)))));
		}

		super.message = (String.valueOf(String.valueOf(super.message)) + ".");
	}

	public String getMessage() {
		// The message is composed only while it is null, so later calls return the cached text.
		if (super.message == null) {
			composeMessage();
		}
		return super.message;
	}

}
