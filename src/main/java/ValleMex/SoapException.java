/*
 * Error codes 168 to 174 raised by SoapClient, each with built-in text; INVALID_NAMESPACE_INDEX is
 * also used for element index checks.
 */
package ValleMex;

public class SoapException extends ConnException {
	public static final int BUSY = 168;
	public static final int INVALID_NAMESPACE_INDEX = 170;
	public static final int NO_METHOD_NAME = 171;
	public static final int NO_METHOD_URI = 172;
	public static final int SOAP_FAULT = 173;
	public static final int PARAMETER_NOT_FOUND = 174;

	public SoapException(int ierror) {
		super(ierror, null);
	}

	public String getMessage() {

		// The text is filled in on the first call and cached in message, so later calls return the
		// same string.
		if (message == null)

			switch (errorCode) {

			case BUSY:
				message = "Busy performing current operation.";
				break;

			case INVALID_NAMESPACE_INDEX:
				message = "Invalid namespace index (out of range).";
				break;

			case NO_METHOD_NAME:
				message = "No method name. Please specify a valid MethodName.";
				break;
			case NO_METHOD_URI:
				message = "No method URI. Please specify a valid MethodURI.";
				break;
			case SOAP_FAULT:
				message = "SOAP Fault. See the FaultCode or FaultString property for details.";
				break;

			case PARAMETER_NOT_FOUND:
				message = "The requested parameter was not found.";
				break;
			default:
				super.getMessage();
				break;
			}
		return message;
	}

}
