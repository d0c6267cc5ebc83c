/*
 * Connection exception for directory-protocol and filter errors. getMessage fills the inherited
 * message with fixed text for seven known codes.
 */
package ValleMex;

public class LdapException extends ConnException {
	/**
	 * A message given here is kept, because getMessage only writes text while message is null.
	 */
	public LdapException(int code, String msg) { super(code, msg); }
	public LdapException(int code) { 
		super(code, null);
	}

	public String getMessage() {
		if (message == null) {
			switch (super.errorCode) {
				case ERROR_BAD_ATTRIBUTE_INDEX:
					message = "Bad attribute index.";
					break;
				case ERROR_ATTRIBUTE_COUNT:
					message = "Attribute count too large.";
					break;
				case ERROR_INVALID_ACTION:
					message = "Invalid action code.";
					break;
				case ERROR_BUSY:
					message = "Busy performing current action.";
					break;
				case ERROR_FILTER:
					message = "Error in filter.";
					break;
				case ERROR_PROTOCOL:
					message = "Protocol error.";
					break;
				case ERROR_INDEX_RANGE:
					message = "Index out of range.";
					break;
				default:
					super.getMessage();
					break;
			}
		}
		
		return message;
	}

	public static final int
		ERROR_BAD_ATTRIBUTE_INDEX = 331,
		ERROR_ATTRIBUTE_COUNT = 332,
		ERROR_INVALID_ACTION = 333,
		ERROR_BUSY = 334,
		ERROR_FILTER = 335,
		ERROR_PROTOCOL = 336,
		ERROR_INDEX_RANGE = 7301;

}
