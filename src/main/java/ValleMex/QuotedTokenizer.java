package ValleMex;

import java.util.Enumeration;

/**
 * Enumerates the comma-separated entries of a list. Commas inside quotes
 * are skipped, and text in angle brackets is returned as the entry.
 */
public class QuotedTokenizer implements Enumeration {

  /**
   * States: 1 inside quotes, 2 inside angle brackets, 3 ordinary text, 4 after a closing bracket.
   */
  private int state = 3;
  private int start = 0;
  private int position = 0;

  private int length;
  private String input;
  private Object token;

  public QuotedTokenizer(String str) {
    input = str;
    length = str.length();
    // One entry is scanned ahead so hasMoreElements can answer without consuming input.
    token = scanNext();
  }

  private Object scanNext(){
    while(true) {

      if (position == length){
        // Text left at the end is returned only in state 3 and only when non-empty; an unclosed
        // quote or bracket yields nothing.
        if (state == 3 && start < position) {
          int tokenStart = start;
          start = position;
          return input.substring(tokenStart, position);
        }
        else return null;
      }

      char next = input.charAt(position++);

      switch(state){
        case 1: 
          if (next == '\"'){ 
            state = 3;
            // The entry restarts after the closing quote, so quoted text before it is dropped from
            // the result.
            start = position;
          }
          continue;
        case 2: 
          if(next == '>'){
            state = 4;
            // Everything until the next comma is then ignored.
            return input.substring(start, position-1);
          }
          break;
        case 3:
          if(next == '"') state = 1;
          // blanks before an entry are not part of it
          else if(next == ' ' && start == position - 1) start = position;
          else if(next == ','){
            state = 3;
            int tokenStart = start;
            start = position;
            // The comma itself is excluded; an empty entry between adjacent commas is returned as
            // "".
            return input.substring(tokenStart, position - 1);
          }
          else if(next == '<') {
            state = 2;
            start = position;
          }
          continue;
        case 4:
          break;
        default:
          continue;
      }

      // inside or after angle brackets a comma only starts the next entry
      if(next == ','){
        state = 3;
        start = position;
      }
    }
  }

  public Object nextElement(){
    Object t = token;
    token = scanNext();
    return t;
  }

  public boolean hasMoreElements(){
    // null from the scanner marks the end, so entries are never null.
    return token != null;
  }
}
