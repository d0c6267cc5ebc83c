package ValleMex;

/**
 * Used to manage fields in the <textInput> element. fields[0] is the element itself; only its
 * attributes are written. With any content, title, description, name and link are all required.
 */
public class TextInputFields extends FieldGroup
{
  public TextInputFields()
  {
    fields = new Field[] { new Field("textInput", 0, 0),
        new Field("title", 7, 7),
        new Field("description", 7, 7),
        new Field("name", 7, 7),
        new Field("link", 7, 7)
    };
  }

  /**
   * Writes the text input as XML, wrapped in its <textInput> element; nothing when it is empty.
   */
  public String toXml(int flags, boolean allowNonRss, int valueFormat) throws ConnException
  {
    // An empty text input writes nothing, so its required fields are not checked.
    if (!hasData())
      return "";
    StringBuffer output = new StringBuffer("    <textInput" + fields[0].formatAttributes() + ">\r\n");
    for (int count = 1; count < fields.length; count++) {
      // A field is written only with content and flags that support it. Otherwise it fails with
      // 234 when the flags require it.
      if (fields[count].hasContent() && fields[count].supportsFlags(flags))
        output.append("      " + fields[count].toXml(valueFormat) + "\r\n");
      else if (fields[count].requiresFlags(flags))
        throw new RssException(234, "A field required by the current feed version is missing "
          + "(textInput/" + fields[count].name + ").");
    }
    // Extra fields come after the standard ones and only when non-RSS output is allowed.
    if (allowNonRss) {
      for (int count = 0; count < extraFields.size(); count++)
        output.append("      " + ((Field) extraFields.elementAt(count)).toXml(valueFormat) + "\r\n");
    }
    output.append("    </textInput>\r\n");
    return output.toString();
  }
}
