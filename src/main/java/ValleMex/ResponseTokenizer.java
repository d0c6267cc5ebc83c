package ValleMex;

/**
 * Splits a response string into tokens: quoted strings, {n} literals,
 * parenthesized lists and space-separated atoms.
 */
public class ResponseTokenizer {
  private String text;
  private int pos = 0, length;
  public static final String CRLF = "\r\n";
  
  public ResponseTokenizer(String text) {
    this.text = text;
    length = text.length();
  }

  /** 
   * Tokenizes the given string without its first and last character.
   */
  public ResponseTokenizer (String string, boolean skipToken) {
    // Needs at least two characters or substring throws. For example "(a b)" tokenizes "a b".
    // skipToken is ignored.
    this(string.substring(1, string.length() - 1));
  }
  
  /** Returns the next token, or "" if there are no more. */
  public String nextToken() {
    return readToken(true);
  }

  /** Returns the next token. A token is either
    * <ul>
    * <li>Quoted (starts and ends with ", with escapes)
    * <li>Literal ('{' n '}' followed by CRLF and n characters)
    * <li>Bracketed List (starts with '(' and ends at the balancing ')')
    * <li>Atom (everything up to the next space)
    * </ul>
    * A single space after a literal or list is skipped.
    * Returns "" and moves <i>pos</i> to <i>length</i> if the text is exhausted or malformed.
    * @param orGuess not used.
    */
  public String readToken(boolean orGuess) {
    try {
      int token = pos;
      switch (text.charAt(pos++)) {
        case '"' : {
          StringBuffer buff = new StringBuffer();
          // Closing-quote position plus 2 skips the quote and one following space. An unterminated
          // string puts pos past length, so no tokens remain.
          pos = readQuotedInto(text, pos, buff) + 2;
          return buff.toString();
        }
        case '{' : {  // {count}
          int end = text.indexOf('}', pos);
          int count = ImapClient.parseIntOrZero(text.substring(token + 1, end));
          // For "{5}\r\nhello x": end is 2, pos is 10 and the token is "hello". A missing '}' or
          // too-short text throws and yields "".
          pos = end + 1 + CRLF.length() + count;
          int right = pos;
          if (pos < length && text.charAt(pos) == ' ')
            ++pos;
          return text.substring(end + 1 + CRLF.length(), right);
        }
        case '(' : {
          int parens = 1;
          while (pos < length) {
            switch (text.charAt(pos++)) {
              case '(' : ++parens; break;
              case ')' : --parens; break;
              // Literal and quoted contents are skipped so that parentheses inside them don't
              // change the depth.
              case '{' : {
                int end = text.indexOf('}', pos);
                int count = ImapClient.parseIntOrZero(text.substring(pos, end));
                pos = end + 1 + CRLF.length() + count;
                break;
              }
              case '"' : { // skip to the closing, unescaped quote
                pos = readQuotedInto(text, pos, new StringBuffer()) + 1;
                break;
              }
            }
            if (parens == 0)
              break;
          }
          int right = pos;
          // Skip a single following space
          if (pos < length && text.charAt(pos) == ' ')
            ++pos;
          // The token keeps its outer parentheses. Without a balancing ')' it runs to the end of
          // the text.
          return text.substring(token, right);
        }
        default : {
          // With no space, indexOf gives -1, so pos becomes length + 1 and the atom runs to the
          // end.
          pos = text.indexOf(' ', pos) + 1;
          if (pos == 0)
            pos = length + 1;
          return text.substring(token, pos - 1);
        }
      }
    }
    catch (IndexOutOfBoundsException ioobe) {
      // Empty or exhausted text also lands here through charAt.
      pos = length;
    }
    return "";
  }

  /** Returns the content of the last quoted string, or the empty string if there is none. */
  public String lastQuotedValue() {
    try {
      // Quotes preceded by a backslash are stepped over. The value is returned still escaped.
      int end = text.lastIndexOf('"'), start = text.lastIndexOf('"', end - 1);
      while (start != 0 && text.charAt(start - 1) == '\\')
        start = text.lastIndexOf('"', start - 1);
      return text.substring(start + 1, end);
    }
    catch (IndexOutOfBoundsException ioobe) {
      return "";
    }
  }

  /**
   * Appends the unescaped content of a quoted string to <i>into</i>, starting at <i>pos</i>
   * (just after the opening quote). Returns the position of the closing quote, or the
   * text length if there is none.
   */
  public static int readQuotedInto(String text, int pos, StringBuffer into) {
    for (; pos < text.length(); ++pos) {
      char ch = text.charAt(pos);
      if (ch == '"')
        break;
      else if (ch == '\\') { // an escape sequence?
        // \" and \\ reduce to one character. Any other escape keeps its backslash, and a trailing
        // backslash is kept.
        char c = ++pos < text.length() ? text.charAt(pos) : '\\';
        if (c == '"' || c == '\\')
          ch = c;
        else {
          into.append(ch);
          ch = c;
        }
      }
      into.append(ch);
    }
    return pos;
  }

  /** Prefixes backslashes and double quotes with backslashes and surrounds the result with quotes.
    * Backslashes and double quotes at the very start or end are dropped.
    */
  public static String quote(String string) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < string.length(); ++i) {
      char ch = string.charAt(i);
      if (ch == '\\' || ch == '"') {
        if (i == 0 || i + 1 == string.length())
          continue;
        buff.append('\\');
      }
      buff.append(ch);
    }
    return '"' + buff.toString() + '"';
  }

  public boolean hasMore() {
    return pos < length;
  }
}
