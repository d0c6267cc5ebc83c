/*
 * Parses one "name[index]=value" option string and converts its value. The index is removed from
 * the name and defaults to -1, and a value wrapped in double quotes is unwrapped. Example: `
 * Count[2] = "abc" ` gives name Count, index 2 and value abc.
 */
package ValleMex;

public class ParameterAccessor {

  private String name;
  /**
   * Stays null when the parameter has no '='.
   */
  public String value;
  public boolean valueless;
  public int index = -1;

  public ParameterAccessor(String parameter) {
    // Null or empty input leaves every field at its default, including a null name.
    if (parameter != null && parameter.length() != 0) {
      int idx = parameter.indexOf("=");
      valueless = (idx == -1);
      if (valueless)
        name = parameter.trim();
      else {
        name = parameter.substring(0, idx).trim();
        // A trailing '=' gives "".
        value = (idx < parameter.length() - 1) ? parameter.substring(idx + 1).trim() : "";
        // Without quotes startIdx is 0 and finIdx becomes the length, so the whole value is kept.
        int startIdx = value.indexOf("\"") + 1;
        int finIdx = value.lastIndexOf("\"");
        if (startIdx > 0 && finIdx < 0)
          finIdx = value.length();
        if (startIdx < 0)
          startIdx = 0;
        if (finIdx < 0)
          finIdx = value.length();
        value = value.substring(startIdx, finIdx);
      }

      if ((idx = name.indexOf("[")) != -1) {
        int fin = name.indexOf("]", idx);
        if (fin < 0)
          fin = name.length();
        // A non-numeric index makes parseInt throw NumberFormatException out of the constructor.
        if (fin != idx)
          index = Integer.parseInt(name.substring(idx + 1, fin));
        // Text after ']' is kept: "Count[2]x" becomes "Countx".
        name = name.substring(0, idx) +
               ((fin == name.length()) ? "" : name.substring(fin + 1));
      }
    }
  }

  public boolean nameEquals(String n) {
    return name.equalsIgnoreCase(n);
  }

  public boolean getBooleanValue() throws
      ConnException {
    // Digits must match exactly, while the words ignore case; anything else raises 202.
    if (value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true"))
      return true;
    if (value.equals("0") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false"))
      return false;
    throw new ConnException(202,
        "Error parsing boolean value [" + value + "]");
  }

  public int getIntValue() throws
      ConnException {
    String s = value.trim();
    // The cast keeps the low 32 bits, so "4294967297" gives 1. Any failure, a null value included,
    // becomes ConnException 202.
    try {
      if (s.startsWith("0x") || s.startsWith("0X"))
          return (int) ByteCodec.parseHexLong(s.substring(2));
      else
          return (int) Long.parseLong(s);
    }
    catch (Exception ex) {
      throw new ConnException(202,
          "Error parsing integer value [" + s + "]");
    }
  }

  public long getLongValue() throws ConnException {
    try {
      return Long.parseLong(value.trim());
    }
    catch (Exception ex) {
      throw new ConnException(202,
          "Error parsing long value [" + value + "]");
    }
  }

}
