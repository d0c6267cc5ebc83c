/*
 * Holds one XML element: its name, its text and its attributes, plus two flag masks saying which
 * feed versions may emit it and which require it. Attributes live in two parallel vectors kept at
 * matching indexes, so a name's position gives its value. toXml writes the element with attributes
 * in insertion order and escapes the text on request.
 */
package ValleMex;

import java.util.Vector;

public class Field {
  public int flags = 0;
  public int requiredFlags = 0;
  public String name = "";
  public String text = "";
  /**
   * attributeNames and attributeValues stay the same length, because setAttribute adds to both or
   * replaces a value in place.
   */
  public Vector attributeNames = new Vector();
  public Vector attributeValues = new Vector();

  public Field(String fieldName, int flag, int required) {
    this.name = fieldName;
    this.flags = flag;
    this.requiredFlags = required;
  }

  public void setAttribute(String attributeName, String value) {
    // Setting an existing name replaces its value and keeps its first position. It does not add a
    // duplicate.
    int idx = attributeNames.indexOf(attributeName);
    if(idx < 0) {
      attributeNames.addElement(attributeName);
      attributeValues.addElement(value);
    } else {
      attributeValues.setElementAt(value, idx);
    }
  }

  public String getAttribute(String attributeName) {
    int idx = attributeNames.indexOf(attributeName);
    if(idx < 0) {
      // A missing attribute reads as "", the same as one set to "".
      return "";
    }
    return (String)attributeValues.elementAt(idx);
  }

  public boolean supportsFlags(int flag) {
    if(flag == 0) {
      return true;
    }
    // All bits of flag must be present. With flags 7, flag 2 gives true; with flags 5, flag 2
    // gives false. Flag 0 is always supported.
    return (flags & flag) == flag;
  }

  public boolean requiresFlags(int flag) {
    // A field with requiredFlags 0 is never required, whatever flag is asked.
    if(this.requiredFlags == 0) {
      return false;
    }
    if(flag == 0) {
      return false;
    }
    // With requiredFlags 7 and flag 1, (7 & 1) == 1, so the field is required.
    return (requiredFlags & flag) == flag;
  }

  public boolean hasContent() {
    return text.length() > 0 || attributeNames.size() > 0;
  }

  public String toXml(int formattingOption) {
    StringBuffer builder = new StringBuffer("<" + name);
    builder.append(formatAttributes());
    if(text.length() > 0) {
      builder.append(">");
      // Option 0 escapes the text; any other value writes it unchanged.
      builder.append(formattingOption == 0 ? escapeXml(text) : text);
      builder.append("</" + name + ">");
    } else {
      // A field with no text is written self-closing, even if it has attributes.
      builder.append("/>");
    }
    return builder.toString();
  }

  public String formatAttributes() {
    StringBuffer builder = new StringBuffer("");
    for(int i = 0; i < attributeNames.size(); i++) {
      builder.append(" " + attributeNames.elementAt(i) + "=\"" + attributeValues.elementAt(i) + "\"");
    }
    return builder.toString();
  }

  static String escapeXml(String value)
  {
    StringBuffer result = new StringBuffer(value.length());
    for(int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // Characters above ASCII become numeric references: 'é' (233) becomes "&#233;".
      if(c > 127)
      {
        result.append("&#" + (int)c + ";");
      }
      else if(c < 32 && (c == '\t' || c == '\n' || c == '\r')) {
        // Tab, newline and carriage return are kept. Other control characters fall through to the
        // switch and are copied unchanged.
        result.append(c);
      }
      else
      {
        switch(c)
        {
          case 38: // '&'
              result.append("&amp;");
              break;
          case 60: // '<'
              result.append("&lt;");
              break;
          case 62: // '>'
              result.append("&gt;");
              break;
          case 39: // '\''
              result.append("&apos;");
              break;
          case 34: // '"'
              result.append("&quot;");
              break;
          default:
              result.append(c);
              break;
        }
      }
    }
    return result.toString();
  }
  public int identityHash() { return  super.hashCode(); }
}
