package ValleMex;

/**
* Receives the events of an HTML parse: bytes, text, tags, attributes,
* comments, processing instructions, declarations and marked sections.
*/

public interface HtmlHandler
{
/**
* Bytes from the input stream.
*/
	public void onBytes(byte[] data);

/**
* Text other than HTML tags and attributes.
*/

	public void onText(String text);

	
	
/**
* Attribute at the given index.
*/
	public void onAttributeAt(int index, String text);


	
/**
* A tag together with its attributes.
*/
	public void onListTag(String tag, String[] attributes);


	
/**
* Called when a comment is encountered.
*
* @param value The HTML comment.
*/
	public void onComment(String value);


	
/**
* Called when a processing instruction is encountered.
*
* @param value The HTML instruction.
*/
	public void onProcessingInstruction(String value);


	
/**
* Called for a declaration.
*/
	public void onDeclaration(String xmlDecl);


	
/**
* Called if this attribute is found in a tag.
*
* @param attName Name of attribute.
* @param attValue Value of attribute.
*/
	public void onAttribute(String attName, String attValue);


	
/**
* Called for an end tag.
*/
	public void onEndTag(String namespace, String localName, String TagName, boolean isEmptyTag);


	
  	/**
  	* Called for a marked section.
  	*/
	public void onMarkedSection(String sectionType, String content);


	
  /**
   * Called for a start tag. It takes the same namespace, local name, full tag name and empty-tag
   * flag as onEndTag.
   */
  public void onOpenTag(String namespace, String localName, String TagName, boolean isEmptyTag);

  
  /**
   * Called when a tag closes. Only the tag name is passed, so the namespace and local name are not
   * available here.
   */
  public void onCloseTag(String TagName);
}
