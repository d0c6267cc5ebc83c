/*
 * Exception for HTTP client failures whose text comes from a numeric code when no message was
 * given. getMessage fills the inherited message field on its first call with a null message, and
 * later calls return that stored text.
 */
package ValleMex;

public class HttpException extends ConnError
{
	public static final int BUSY = 143;
	public static final int HTTP_PROTOCOL_ERROR = 151;
	public static final int NO_SERVER_SPECIFIED = 152;
	public static final int INVALID_URL_SCHEME = 153;
	/**
	 * Shares the value 153 with INVALID_URL_SCHEME, so it falls into the same case and gets the
	 * same text.
	 */
	public static final int INVALID_SCHEME_ALT = 153;
	public static final int RANGE_NOT_SUPPORTED = 155;
	public static final int INVALID_COOKIE_INDEX = 156;

	public HttpException(int errorCode, String message)
	{
		super(errorCode, message);
	}

	public HttpException(int errorCode)
	{
		// A null message makes getMessage choose the text from the code table below.
		super(errorCode, null);
	}

	public String getMessage()
	{
		// Runs only while no text is stored, so the switch runs at most once per message that it
		// sets.
		if (message == null)
		{
			switch (errorCode)
			{
				case BUSY:
					message = "Busy performing other action.";
					break;
				case HTTP_PROTOCOL_ERROR:
					message = "HTTP protocol error.";
					break;
				case NO_SERVER_SPECIFIED:
					message = "No server specified in URL.";
					break;
				case INVALID_URL_SCHEME:
					message = "Specified URLScheme is invalid.";
					break;
				case RANGE_NOT_SUPPORTED:
					message = "Range operation is not supported by server. Set range to empty to retrieve the entire page.";
					break;
				case INVALID_COOKIE_INDEX:
					message = "Invalid cookie index.";
					break;
				default:
					super.getMessage();
					break;
			}
		}
		return message;
	}
}
