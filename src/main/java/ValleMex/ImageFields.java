/*
 * Builds the image block of a feed from six fields. The first field is the image element itself
 * and contributes only its attributes. The other five become child elements, checked against the
 * version flags passed as required.
 */
package ValleMex;

public class ImageFields extends FieldGroup
{

    public ImageFields()
    {
        fields = new Field[6];
        fields[0] = new Field("image", 0, 0);
        // url, title and link are required in flag sets 1, 2 and 4; width and height have
        // requiredFlags 0 and are only ever omitted.
        fields[1] = new Field("url", 7, 7);
        fields[2] = new Field("title", 7, 7);
        fields[3] = new Field("link", 7, 7);
        fields[4] = new Field("width", 7, 0);
        fields[5] = new Field("height", 7, 0);
    }

    public String toXml(int required, boolean includeNonStandard, int formatting)
        throws ConnException
    {
        if(!hasData())
        {
            if(required == 1 || required == 2)
            {
                // Required values 1 and 2 demand an image; any other value lets an empty block
                // produce "".
                throw new RssException(234, "A field required by the current feed version is missing (feed must contain an image).");
            } else
            {
                return "";
            }
        }
        StringBuffer builder = new StringBuffer("    <image" + fields[0].formatAttributes() + ">\r\n");
        for(int i = 1; i < fields.length; i++)
        {
            // A child is written when it has content and its flags cover required. Otherwise it
            // throws only if it is required. For example, with required 2 and an empty url,
            // requiresFlags(2) is true, so 234 is thrown.
            if(fields[i].hasContent() && fields[i].supportsFlags(required))
            {
                builder.append("      " + fields[i].toXml(formatting) + "\r\n");
            } else
            if(fields[i].requiresFlags(required))
            {
                String errorMessage = "A field required by the current feed version is missing (image/" + fields[i].name + ").";
                throw new RssException(234, errorMessage);
            }
        }

        if(includeNonStandard)
        {
            // Extra fields are written without any flag check.
            for(int i = 0; i < extraFields.size(); i++)
            {
                builder.append("      " + ((Field)extraFields.elementAt(i)).toXml(formatting) + "\r\n");
            }

        }
        builder.append("    </image>\r\n");
        return builder.toString();
    }
}
