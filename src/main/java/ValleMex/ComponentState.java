/*
 * Base state for a component: the owner and lock object, a ByteCodec settings holder for charset
 * and mode, and the handling of the generic text options charset, encoding, charsetmode and
 * catchexceptionsthrowninsideevents. processOption wraps an option string in a ParameterAccessor.
 * applyOption then either sets the named value or, when the option carries no value, returns the
 * current one as text. The class also defines shared constants for codes, line endings and empty
 * values.
 */
package ValleMex;

import java.io.File;
import java.util.Locale;

public class ComponentState {
  public Object owner;
  /** The monitor the engine synchronizes on: its owner. */
  public Object lock;
  public ByteCodec settings;
  public Exception lastException;
  public boolean catchEventExceptions;
  public boolean initializing;
  public static final int LEVEL_0 = 0;
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_0_ALT = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_0 = 0;
  public static final int CODE_1_ALT = 1;
  public static final int CODE_2_ALT = 2;
  public static final int CODE_3_ALT = 3;
    
  public static final String EMPTY_TEXT = "";
    
  public ComponentState(Object owner){
    this.initializing = false;
    this.settings = new ByteCodec(false);
    this.catchEventExceptions = true;
    this.owner = owner;
    // The lock and the owner start as the same object.
    this.lock = owner;
    Locale locale = Locale.getDefault();
    // A default locale of Japan or Japanese selects mode 1, and any other locale selects mode 0.
    if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)){
      this.setErrorLanguage(1);
    }
    else {
      this.setErrorLanguage(0);
    }
  }
    
  public ComponentState(){
    this (null);
  }
    
  public void setEnabled(boolean value) throws ConnException {}
    
  public void setErrorLanguage(int value){
    // The value becomes the mode of settings, which getCharsetMode reads back. The charsetmode
    // option therefore sets and reads the same field.
    settings.setMode(value);
  }
    
  public int getCharsetMode(){
    return settings.mode;
  }
  
  public void setCharset(String value){
    settings.setCharsetSpec(value);
  }
    
  public String getCharset(){
    return settings.getCharsetSpec();
  }
    
  public String applyOption(ParameterAccessor p) throws ConnException {
    if (p.nameEquals("charset") || p.nameEquals("encoding")){
      // An option with a value sets it and returns the empty string. A valueless option is a
      // query; for example, charsetmode with no value returns "1" when the mode is 1.
      if (!p.valueless){
        setCharset(p.value);
        return EMPTY_TEXT;
      }
      else {
        return getCharset();
      }
    }
    else if (p.nameEquals("charsetmode")){
      if (!p.valueless){
        setErrorLanguage(p.getIntValue());
        return EMPTY_TEXT;
      }
      else {
        return EMPTY_TEXT.concat(String.valueOf(getCharsetMode()));
      }
    }
    else if (p.nameEquals("catchexceptionsthrowninsideevents")){
      if (!p.valueless){
        catchEventExceptions = p.getBooleanValue();
        return EMPTY_TEXT;
      }
      else {
        return EMPTY_TEXT.concat(String.valueOf(catchEventExceptions));
      }
    }
    // Any name other than those above throws ConnException 202.
    throw new ConnException(202);
  }
  
  public String processOption(String value) throws ConnException {
    return applyOption(new ParameterAccessor(value));
  }
    
  public static final int CR = 13;
  public static final int LF = 10;
  public static final String CR_STRING = "\r";
  public static final String LF_STRING = "\n";
  public static final String CRLF_STRING = "\r\n";
  public static final String COLON = ":";
  /**
   * Falls back to CRLF when the system property is absent.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");
    
  public static final byte[] CR_BYTES = {CR};
  public static final byte[] LF_BYTES = {LF};
  public static final byte[] CRLF_BYTES = {CR, LF};
  public static final byte[] CRLF_CRLF_BYTES = {CR, LF, CR, LF};
  
  public static final byte[] LINE_SEPARATOR_BYTES;
  static {
    // Encoded with the platform default charset.
    LINE_SEPARATOR_BYTES = LINE_SEPARATOR.getBytes();
  }

  
  public static final byte[] EMPTY_BYTES = new byte[0];
  public static final char[] EMPTY_CHARS = new char[0];
  public static final String EMPTY_STRING = "";
  
  public static final String FILE_SEPARATOR = File.separator;
  
  
}
