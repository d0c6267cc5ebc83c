/*
 * Carries an error code from the XML parser and turns that code into message text. The constants
 * name the codes from 201 to 210. getMessage picks the text from the code the first time it is
 * called and keeps it in message.
 */
package ValleMex;

/**
* Exception thrown for XML parser errors.
*/
public class XmlException extends ConnException
{
  public static final int ERR_INVALID_STATE = 201;
  public static final int ERR_UNKNOWN_ELEMENT_PREFIX = 202;
  public static final int ERR_UNKNOWN_ATTRIBUTE_PREFIX = 203;
  public static final int ERR_INVALID_MARKUP = 204;
  public static final int ERR_INVALID_END_STATE = 205;
  public static final int ERR_UNBALANCED_ELEMENTS = 206;
  public static final int ERR_INVALID_XPATH = 207;
  public static final int ERR_NO_SUCH_CHILD = 208;
  public static final int ERR_PATH_MISMATCH = 209;
  public static final int ERR_DOM_UNAVAILABLE = 210;
  
  /**
   * The message starts as null so that getMessage can fill it in from the code later.
   */
  public XmlException(int code) {
    super(code, null);
  }

  /**
	 * Returns the message for the error code, filling it in on first use.
	 */
	public String getMessage() {
	  // Once the message is set, later calls skip the switch and return the stored text.
	  if(message == null) {
	    switch(errorCode) {
	    case ERR_PATH_MISMATCH:
		    message = "Top element does not match start of path.";
		    break;
	    case ERR_NO_SUCH_CHILD:
		    message = "No such child.";
		    break;
	    case ERR_INVALID_XPATH:
		    message = "Invalid XPath.";
		    break;
	    case ERR_UNBALANCED_ELEMENTS:
		    message = "Document contains unbalanced elements.";
		    break;
	    case ERR_INVALID_END_STATE:
		    message = "Invalid end state for parser..";
		    break;
	    case ERR_INVALID_MARKUP:
		    message = "Invalid XML markup.";
		    break;
	    case ERR_UNKNOWN_ATTRIBUTE_PREFIX:
		    message = "Unknown attribute prefix (can't find namespace).";
		    break;
	
	    case ERR_UNKNOWN_ELEMENT_PREFIX:
		    message = "Unknown element prefix (can't find namespace).";
		    break;
	    case 10201:
		    // reported under code 201
		    message = "Unbalanced element tag.";
		    // The code changes only when getMessage runs, so errorCode still reads 10201 until the
		    // message is first asked for.
		    errorCode = 201;
		    break;
	    case ERR_DOM_UNAVAILABLE:
	        message = "DOM tree unavailable (set BuildDOM to true and reparse).";
	        break;
	    default:
	        super.getMessage();
	        break;
	    }
	  }
		
	  return message;
	}
}
