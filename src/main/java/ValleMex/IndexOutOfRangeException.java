/*
 * Exception for out-of-range indexes into files, form variables, params or objects. The
 * constructor always stores a null message, so getMessage picks text by code on first call and
 * keeps it in the inherited field.
 */
package ValleMex;

public class IndexOutOfRangeException extends ConnException
{
	public static final int FILE_INDEX_OUT_OF_RANGE = 158; // 0x9E
	public static final int FORM_VAR_INDEX_OUT_OF_RANGE = 159; // 0x9F
	/**
	 * Lies outside the 158 to 169 range of the other codes, yet is handled by the same switch.
	 */
	public static final int OBJECT_INDEX_OUT_OF_RANGE = 301; // 0x12D
	public static final int PARAM_INDEX_OUT_OF_RANGE = 169; // 0xA9

	public IndexOutOfRangeException(int errorCode)
	{
		super(errorCode, null);
	}

	public String getMessage()
	{
		// Caches the chosen text so the switch is skipped on later calls.
		if (message == null)
		{
			switch (errorCode)
			{
				case FILE_INDEX_OUT_OF_RANGE:
					message = "Invalid file index (out of range).";
					break;
				case FORM_VAR_INDEX_OUT_OF_RANGE:
					message = "Invalid form variable index (out of range).";
					break;
				case PARAM_INDEX_OUT_OF_RANGE:
					message = "Invalid param index (out of range).";
					break;
				case OBJECT_INDEX_OUT_OF_RANGE:
					message = "Invalid object index (out of range).";
					break;
				default:
					super.getMessage();
					break;
			}
		}
		return message;
	}
}
