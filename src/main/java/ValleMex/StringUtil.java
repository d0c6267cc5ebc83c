package ValleMex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing helpers.
 */
public class StringUtil {
   public String value = "";
   public static final String DATE_TIME_SLASH = "MM/dd/yyyy HH:mm:ss";
   public static final String RFC_1123_SHORT_YEAR = "EEE, d MMM yy HH:mm:ss z";
   public static final String RFC_1123 = "EEE, d MMM yyyy HH:mm:ss z";
   public static final String RFC_1123_NO_WEEKDAY_SHORT = "d MMM yy HH:mm:ss z";
   public static final String RFC_1123_NO_WEEKDAY = "d MMM yyyy HH:mm:ss z";
   public static final String[] DATE_PATTERNS = {
	  RFC_1123_SHORT_YEAR,
	   RFC_1123,
	   RFC_1123_NO_WEEKDAY_SHORT,
	   RFC_1123_NO_WEEKDAY,
	   "EEEE, MMMM dd, yyyy h:mm:ss a",
	   "yyyy'-'MM'-'dd'T'HH':'mm':'ss",
	   "yyyy'-'MM'-'dd HH':'mm':'ss'Z'",
	   "M/d/yyyy hh:mm:ss a",
	   "M/d/yyyy hh:mm a",
	   "EEEE, MMMM dd, yyyy h:mm:ss a",
	   "EEEE, MMMM dd yyyy h:mm a"};
   private static Locale LOCALE = Locale.US;
   public StringUtil() {
      super();
      // "*" marks the value as not yet generated.
      value = "*";
   }

   /**
    * Returns the value, appending the current date and time
    * on first use.
    */
   public String getValue() {
      if (value.equals("*")) {
         // The value becomes "*" followed by the date, so it no longer equals "*" and is generated
         // only once.
         value = value + formatNow(RFC_1123) + "";
      }
      return value;
   }

   /**
    * Returns the current date and time formatted as a String
    * according to the specified pattern.
    */
   public static String formatNow(String pattern) {
      return new SimpleDateFormat(pattern, LOCALE).format(new Date());
   }

   /**
    * Parses the input string with the known date patterns and returns
    * it formatted as DATE_TIME_SLASH.
    *  
    * @param str    String to parse
    * @throws ConnException   if the input string is not a date
    */
   public static String toDateTimeString(String str) throws ConnException {
      try {
         Date date = null;
         // The output uses the default locale, while parsing always uses Locale.US.
         DateFormat writeDf = new SimpleDateFormat(DATE_TIME_SLASH);
         for (int i = 0; i < DATE_PATTERNS.length; ++i) {
            // Patterns are tried in array order, and SimpleDateFormat.parse may stop before the
            // end of the text, so an earlier pattern matching a prefix wins.
            if ((date = parseDate(DATE_PATTERNS[i], str)) != null) {
               return writeDf.format(date);
            }
         }
      }
      catch (Exception e) {
         // nothing to do
      }
      // Reached both when no pattern parses and when an exception is raised.
      throw new ConnException(202, "DateString is in an incorrect format.");
   }

   /**
    * Parses the input string according to the specified pattern.
    */
   public static Date parseDate(String pattern, String str) {
      try {
         return new SimpleDateFormat(pattern, LOCALE).parse(str);
      }
      catch (Exception e) {
         // Null tells the caller to try the next pattern.
         return null;
      }
   }
}
