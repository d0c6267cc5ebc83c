package ValleMex;

/**
 * Used to manage fields in an <item> element. fields[0] is the item element itself; only its
 * attributes are written. The enclosure url and the source url are attributes of their fields.
 */
public class ItemFields extends FieldGroup
{
  public ItemFields()
  {
    // Order here is output order. Index 0 must stay the item element: toXml writes only its
    // attributes, in the opening tag, and never as a child.
    fields = new Field[] { new Field("item", 0, 0),
        new Field("title", 7, 0),
        new Field("link", 7, 0),
        new Field("description", 7, 0),
        new Field("author", 4, 0),
        new Field("category", 6, 0),
        new Field("comments", 4, 0),
        new Field("enclosure", 6, 0),
        new Field("guid", 4, 0),
        new Field("pubDate", 4, 0),
        new Field("source", 6, 0)
    };
  }

  /**
   * Writes the item as XML, wrapped in its <item> element.
   */
  public String toXml(int flags, boolean allowNonRss, int valueFormat) throws ConnException
  {
    StringBuffer output = new StringBuffer("    <item" + fields[0].formatAttributes() + ">\r\n");
    // Starts at 1 because fields[0] is already the opening tag. Empty fields, and fields whose
    // flags do not match, are left out.
    for (int count = 1; count < fields.length; count++) {
      if (fields[count].hasContent() && fields[count].supportsFlags(flags))
        output.append("      " + fields[count].toXml(valueFormat) + "\r\n");
    }
    if (allowNonRss) {
      // Extra fields skip the content and flag checks that the standard fields get.
      for (int count = 0; count < extraFields.size(); count++)
        output.append("      " + ((Field) extraFields.elementAt(count)).toXml(valueFormat) + "\r\n");
    }
    output.append("    </item>\r\n");
    return output.toString();
  }
}
