/*
 * Connection exception for BER errors; on the first call, getMessage fills the inherited message
 * with fixed text for each of the four codes and returns that text on later calls.
 */
package ValleMex;

public class BerException extends ConnException {
		
	public static final int
		ERROR_ENCODING = 445,
		ERROR_DECODING = 446,
		ERROR_NO_DATA = 447,
		ERROR_UNSUPPORTED_VERSION = 0x131;

	public BerException(int code) {
		super(code, null);
	}

	public String getMessage() {
		if (message == null) {
			switch (errorCode) {
				case ERROR_ENCODING:
					message = "Error encoding.";
					break;
				case ERROR_DECODING:
					message = "Error decoding.";
					break;
				case ERROR_NO_DATA:
					message = "No more data.";
					break;
				case ERROR_UNSUPPORTED_VERSION:
					message = "Unsupported version.";
					break;
				default:
					super.getMessage();
					break;
			}
		}

		return message;
	}
}
