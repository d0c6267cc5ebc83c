/*
 * Defines the standard child elements of an RSS channel as a positional table of Field objects and
 * writes them as indented XML lines, checking each against a set of version flags. Fields with
 * content and matching flags are written in table order, and non-standard fields from the base
 * class follow when allowed.
 */
package ValleMex;

/**
 * Used to manage fields in the <channel> element.
 */
public class ChannelFields extends FieldGroup {
	// Fields
	public static final int FieldChannel = 0;
	public static final int FieldTitle = 1;
	public static final int FieldLink = 2;
	public static final int FieldDescription = 3;
	public static final int FieldLanguage = 4;
	public static final int FieldCopyright = 5;
	public static final int FieldManagingEditor = 6;
	public static final int FieldWebMaster = 7;
	public static final int FieldPubDate = 8;
	public static final int FieldLastBuildDate = 9;
	public static final int FieldDocs = 10;
	public static final int FieldTtl = 11;
	public static final int FieldGenerator = 12;
	public static final int FieldRating = 13;
	public static final int FieldSkipHours = 14;
	public static final int FieldSkipDays = 15;
	public static final int FieldCategory = 16;
	public static final int FieldCloud = 17;

	public ChannelFields() {
		super();

		// Set up the fields
		fields = new Field[] { new Field("channel", 0, 0),
				new Field("title", 7, 7),
				new Field("link", 7, 7), 
				new Field("description", 7, 7),
				new Field("language", 7, 1),
				new Field("copyright", 7, 0),
				new Field("managingEditor", 7, 0),
				new Field("webMaster", 7, 0), 
				new Field("pubDate", 7, 0),
				new Field("lastBuildDate", 7, 0),
				new Field("docs", 7, 0),
				new Field("ttl", 4, 0), 
				new Field("generator", 4, 0),
				new Field("rating", 7, 0),
				new Field("skipHours", 7, 0),
				new Field("skipDays", 7, 0),
				new Field("category", 4, 0),
				new Field("cloud", 6, 0) 
		};
	}

	/**
	 * Writes the contents as XML.
	 */
	public String toXml(int flags, boolean allowNonRss, int valueFormat)
			throws ConnException
	{
		StringBuffer output = new StringBuffer();

		// Write out the standard fields, skipping the channel element itself.
		for (int count = 1; count < fields.length; count++) {
			// Entry 0 is the channel element itself, whose attributes RssFeed writes on the
			// opening tag, so the loop starts at 1. A field without content or matching flags
			// raises RssException 234 if the flags make it required.
			if (fields[count].hasContent()
					&& fields[count].supportsFlags(flags))
				output.append("    " + fields[count].toXml(valueFormat)
						+ "\r\n");
			else if (fields[count].requiresFlags(flags))
				throw new RssException(234, "A field required by the "
						+ "current feed version is missing (channel/"
						+ fields[count].name + ").");
		}

		// Write out the non-standard fields.
		if (allowNonRss) {
			// Extra fields skip the flag check and are each written with a four-space indent and a
			// CRLF.
			for (int count = 0; count < extraFields.size(); count++)
				output.append("    "
						+ ((Field) extraFields.elementAt(count))
								.toXml(valueFormat) + "\r\n");
		}

		return output.toString();
	}
}
