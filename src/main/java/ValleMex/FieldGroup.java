package ValleMex;

import java.util.Vector;

/**
 * The base class, and generic fields container, used in all fields.
 */
public class FieldGroup
{
  // ***************************************************************************
  // Members
  // ***************************************************************************

  // Standard fields.
  public Field[] fields = new Field[] {};
  // Non-standard fields.
  public Vector extraFields = new Vector();

  // ***************************************************************************
  // Public methods
  // ***************************************************************************

  /**
   * Clears all field data.
   */
  public void clear()
  {
    // Standard fields are kept but emptied of text and attributes. Extra fields are removed.
    int count = 0;

    this.extraFields.setSize(0);

    for (count = 0; count < fields.length; count++) {
      this.fields[count].attributeNames.setSize(0);
      this.fields[count].attributeValues.setSize(0);
      this.fields[count].text = "";
    }
  }

  /**
   * Returns true if this item contains any data. Returns false otherwise.
   */
  public boolean hasData()
  {
    int count = 0;

    for (count = 0; count < fields.length; count++) {
      if (fields[count].hasContent())
        return true;
    }

    // With all standard fields empty, any extra field still counts as data.
    return extraFields.size() > 0;
  }

  /**
   * Returns the total number of fields.
   */
  public int size()
  {
    // Extra fields count toward the size even when they would not be written.
    return fields.length + extraFields.size();
  }

  /**
   * Convenience method to set a field's value.
   */
  public void setField(String fieldName, String fieldValue)
  {
    Field field = findField(fieldName);

    // An unknown name is added as an extra field rather than rejected.
    if (field == null) {
      field = new Field(fieldName, 0, 0);

      extraFields.addElement(field);
    }

    field.text = fieldValue;
  }

  /**
   * Retrieves the field associated with a given name.
   * Returns a reference to the field if a field could be found with the given name.
   * Null is returned otherwise.
   */
  public Field findField(String name)
  {
    // Try the standard fields first.
    int count = 0;

    // Standard fields are searched first, case-insensitively, so "Title" finds "title". An extra
    // field can never shadow a standard field with the same name.
    for (count = 0; count < fields.length; count++) {
      if (fields[count].name.equalsIgnoreCase(name))
        return fields[count];
    }

    // Try in extra second.
    for (count = 0; count < extraFields.size(); count++) {
      Field field = (Field) extraFields.elementAt(count);

      // Extra names also match case-insensitively, so setting "Foo" after "foo" updates the same
      // field.
      if (field.name.equalsIgnoreCase(name))
        return field;
    }

    return null;
  }

  /**
   * Writes the contents of the group as properly formatted RSS XML.
   * Returns the contents of this object as properly formatted RSS XML.
   */
  public String toXml(int version, boolean useNonReq, int valueFormat) throws ConnException
  {
    int count = 0;

    StringBuffer output = new StringBuffer();

    // Write out the standard fields.
    for (count = 0; count < fields.length; count++) {
      // Unlike the channel version, this loop starts at index 0. A field with content but
      // unsupported by the flag is written only if the check below does not reject it.
      if (fields[count].hasContent() && fields[count].supportsFlags(version))
        output.append("      " + fields[count].toXml(valueFormat) + "\r\n");
      else if (fields[count].requiresFlags(version))
        throw new RssException(234, "A field required by the "
          + "current feed version is missing (" + fields[count].name + ").");
    }

    // Write out the non-standard fields.
    if (useNonReq) {
      // Extra fields are written without the indent and CRLF that standard fields get.
      for (count = 0; count < extraFields.size(); count++)
        output.append(((Field) extraFields.elementAt(count)).toXml(valueFormat));
    }

    return output.toString();
  }
}
