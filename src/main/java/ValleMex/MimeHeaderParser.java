/*
 * Parses a block of CRLF-separated MIME headers into parallel name and value arrays, joining
 * folded lines that start with a space or tab. Callers set rawHeaders, call parseHeaders, then
 * read entries 0 to count-1 through getName and getValue; each parse overwrites the results of the
 * previous one. The two static helpers split a single header line without touching instance state.
 */
package ValleMex;

public class MimeHeaderParser {

  private static int MAX_HEADERS = 500;

  public String rawHeaders = "";
  private int position = 0;

  private String[] names = new String[MAX_HEADERS];
  private String[] values = new String[MAX_HEADERS];

  public int count = 0;

  private static boolean isWhitespace(char aChar) {
    return (aChar == ' ' || aChar == '\t');
  }

  public String getName(int aIndex) {
    return names[aIndex];
  }

  public String getValue(int aIndex) {
    return values[aIndex];
  }

  /**
   * Reads one logical header starting at position and keeps appending the next line while that
   * line begins with a space or tab, leading whitespace included. For example "A: b\r\n c\r\nD: e"
   * yields "A: b c" on the first call. Trailing text without a CRLF is returned whole.
   */
  private String readLine() {
    String line = "";
    while (position < rawHeaders.length()) {
      int newPos = rawHeaders.indexOf("\r\n", position);
      if (newPos == -1) {
        int start = position;
        position = rawHeaders.length();
        return line + rawHeaders.substring(start);
      }
      line += rawHeaders.substring(position, newPos);
      position = newPos + 2;
      if (position == rawHeaders.length() || !isWhitespace(rawHeaders.charAt(position))) {
        return line;
      }
    }
    return line;
  }

  /**
   * Lines with no colon, including the blank line that ends a header block, are skipped, and
   * headers past MAX_HEADERS are dropped. One space after the colon is removed from the value.
   */
  public void parseHeaders() {
    count = 0;
    position = 0;
    while(position < rawHeaders.length() && count < MAX_HEADERS){
      String header = readLine();
      int colon = header.indexOf(':');
      if (colon == -1) {
        continue;
      }
      names[count] = header.substring(0, colon);
      values[count] = header.substring(header.startsWith(": ", colon) ? colon + 2 : colon + 1);
      count++;
    }
  }


  /**
   * A continuation line, meaning one with a leading space or tab, has no name, and a line without
   * a colon is all name.
   */
  public static String extractName(String aHeader) {
    if (aHeader.length() == 0 ||
        aHeader.startsWith(" ") ||
        aHeader.startsWith("\t")) {
      return "";
    }
    int separatorPos = aHeader.indexOf(':');
    if (separatorPos == -1) {
      separatorPos = aHeader.length();
    }
    return aHeader.substring(0, separatorPos);
  }

  /**
   * A continuation line yields everything after its first character. Otherwise the value follows
   * the first ": ", or else the first colon.
   */
  public static String extractValue(String aHeader) {
    if (aHeader.startsWith(" ") ||
        aHeader.startsWith("\t")) {
      return aHeader.substring(1);
    }
    int colon = aHeader.indexOf(": ");
    if (colon != -1) {
      return aHeader.substring(colon + 2);
    }
    colon = aHeader.indexOf(':');
    return colon == -1 ? "" : aHeader.substring(colon + 1);
  }
}
