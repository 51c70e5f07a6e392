/*
 * Builds locale-dependent SimpleDateFormat pattern strings for axis labels and picks numeric and
 * calendar tick spacing for graph axes. generateLocalPatterns reads the default locale's short
 * date and medium time patterns, stores field order and separators in static arrays and fills the
 * static Pattern_ strings; formatters call it lazily while a pattern is still empty, and
 * formatTimeAndYearStrings calls it whenever the default locale has changed.
 * formatTimeAndYearStrings then rewrites a chosen pattern for year digits, 12/24-hour time, date
 * order and separator before it is applied to a SimpleDateFormat. The Smart and Calc methods take
 * axis bounds, choose an interval from timeIntervals or a power of ten, widen bounds and write
 * tick positions into caller arrays; time values are milliseconds while time intervals are
 * seconds. All state is static and shared by every caller.
 */
package Graphing;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public class ULGMarker {
  
  /**
   * Message bundle looked up once at class load; in the shown code it only supplies the texts of
   * the error dialog in DateTimePartSec.
   */
  protected static ResourceBundle graphingBundle = 
              ResourceBundle.getBundle("Graphing/Graphing");
  
  //Time format strings
  public static String Pattern_HourMinSec = "";
  /**
   * Like Pattern_HourMinSec above, these strings stay empty until generateLocalPatterns fills
   * them, and several formatters test for the empty string to decide whether to generate them
   * first.
   */
  public static String Pattern_HourMinSecAmPm = "";
  public static String Pattern_MinSec = "";
  public static String Pattern_Sec = "";
  public static String Pattern_SecMilliSec = "";
  public static String Pattern_MilliSec = "";
  public static String Pattern_TimeZone = "";
  public static String Pattern_MonthDay = "";
  public static String Pattern_MonthDay4Year = "";
  public static String Pattern_MonthDay2Year = "";
  public static String Pattern_Month4Year = "";
  public static String Pattern_Month2Year = "";
  public static String Pattern_4Year = "";
  public static String Pattern_2Year = "";
  public static String Pattern_DateTime4Year = "";
  public static String Pattern_DateTime4YearTZ = "";
  public static String Pattern_DateTime4YearAmPm = "";
  public static String Pattern_DateTime4YearAmPmTZ = "";
  public static String Pattern_DateTime2Year = "";
  public static String Pattern_DateTime2YearTZ = "";
  public static String Pattern_DateTime2YearAmPm = "";
  public static String Pattern_DateTime2YearAmPmTZ = "";
  
  //date formats
  public static final int SHORT_DATE_FORMAT = 0; 
  public static final int MEDIUM_DATE_FORMAT = 1;
  public static final int LONG_DATE_FORMAT = 2;
  public static final int FULL_DATE_FORMAT = 3;
  
  public static final int DATE_ONLY_FORMAT = 4;
  public static final int TIME_ONLY_FORMAT = 5;
  public static final int FULL_TIME_ONLY_FORMAT = 6;
  public static final int FULL_TIME_MS_ONLY_FORMAT = 7;
  public static final int SHORT_TIME_ONLY_FORMAT = 8;

  /**
   * Highest of the format codes above, so the codes run from 0 up to this value.
   */
  public final static int LAST_DATE_FORMAT = SHORT_TIME_ONLY_FORMAT;

  /**
   * Sizes of iOrderDateArray and iOrderTimeArray: year, month and day, then hour, minute, second
   * and AM/PM.
   */
  public static final int NUM_DATE_COMPONENTS = 3;
  public static final int NUM_TIME_COMPONENTS = 4;
    
  /**
   * Locale the Pattern_ strings were last built for; it stays null until generateLocalPatterns
   * first runs, so areLocalPatterns returns false before then.
   */
  protected static Locale m_localePatterns = null;

  /**
   * Holds DateFormat field constants in the order they appear in the locale's short date pattern;
   * "M/d/yy" gives MONTH_FIELD, DATE_FIELD, YEAR_FIELD. A slot never filled keeps 0, which matches
   * no case of the switches that build patterns.
   */
  public static int iOrderDateArray[] = new int[NUM_DATE_COMPONENTS];
  /**
   * Holds HOUR1_FIELD or HOUR_OF_DAY0_FIELD, MINUTE_FIELD, SECOND_FIELD and AM_PM_FIELD in order
   * of the medium time pattern; "h:mm:ss a" fills all four slots, "HH:mm:ss" only the first three.
   */
  public static int iOrderTimeArray[] = new int[NUM_TIME_COMPONENTS]; 

  /**
   * First character outside quotes that is neither letter, digit nor whitespace in the time
   * pattern; it stays a space when none is found.
   */
  public static char chTimeSeparator = ' ';
  public static char chDateSeparator = ' ';
  

  /**
   * True only if the patterns were generated for the current default locale; before the first
   * generation the comparison is against null and gives false.
   */
  public static boolean areLocalPatterns() {
     if (Locale.getDefault().equals(m_localePatterns)){
         return true;
      }else{
         return false;
      }
   }

  /**
   * Adjusts date/time patterns for year digits, 12/24 hour time,
   * date order and date separator.
   *
   **/
  public static void formatTimeAndYearStrings(String[] timeAndYearStrings,
                                               int iYearFormat, int iTimeFormat,
                                               int iOrderDate, int iSeparater) {
    // Rewrites each pattern in timeAndYearStrings in place in a fixed order: year digits,
    // 12/24-hour time, date order, separator; later steps search for letter runs the earlier steps
    // produced. Year codes are compared with GraphLinker.iYEAR_FORMAT and the value after it, time
    // codes with iTIME_FORMAT likewise; date order 0, 1, 2 and separator 0, 1 are literal, and any
    // other value skips that step. This formatter serves only to obtain the locale's localized
    // pattern letters.
    SimpleDateFormat formatMonthFromatDay =
      (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,
                                          SimpleDateFormat.FULL);

    DateFormatSymbols symb = formatMonthFromatDay.getDateFormatSymbols();

    String patternFromatMonthFromatDay = symb.getLocalPatternChars();

    // Indices into the local pattern characters are DateFormat field numbers: 1 year, 2 month, 3
    // day, 5 hour 0-23, 7 second, 8 millisecond, 14 AM/PM, 15 hour 1-12; in the standard letter
    // set these are y, M, d, H, s, S, a and h.
    char chMonth = patternFromatMonthFromatDay.charAt(2);
    char chDay = patternFromatMonthFromatDay.charAt(3);
    char chYear = patternFromatMonthFromatDay.charAt(1);

    char ch24Hour = patternFromatMonthFromatDay.charAt(5);
    char ch12Hour = patternFromatMonthFromatDay.charAt(15);
    char chSec = patternFromatMonthFromatDay.charAt(7);
    char chMSec = patternFromatMonthFromatDay.charAt(8);
    char chAmPm = patternFromatMonthFromatDay.charAt(14);

    // Letter runs used below as search and replacement tokens, such as "MM", "dd", "yyyy", "yy",
    // "ss", "SSS", "hh" and "a" with the standard letters; the hour token is the 12-hour letter.
    char chCarray[] = {0, 0};
    chCarray[0] = chMonth;
    chCarray[1] = chMonth;
    String OneX2Month = new String(chCarray);
    chCarray[0] = chDay;
    chCarray[1] = chDay;
    String OneX2Day = new String(chCarray);

    chCarray = new char[] {0, 0, 0, 0};
    chCarray[0] = chYear;
    chCarray[1] = chYear;
    chCarray[2] = chYear;
    chCarray[3] = chYear;
    String FourXYear = new String(chCarray);

    chCarray = new char[] {0, 0};
    chCarray[0] = chYear;
    chCarray[1] = chYear;
    String TwoXYear = new String(chCarray);

    chCarray = new char[] {0, 0};
    chCarray[0] = chSec;
    chCarray[1] = chSec;
    String OneXSecond = new String(chCarray);

    chCarray = new char[] {0, 0, 0};
    chCarray[0] = chMSec;
    chCarray[1] = chMSec;
    chCarray[2] = chMSec;
    String OneXMilesecond = new String(chCarray);

    chCarray = new char[] {0, 0};
    chCarray[0] = ch12Hour;
    chCarray[1] = ch12Hour;
    String OneX2Hour = new String(chCarray);

    chCarray = new char[] {0};
    chCarray[0] = chAmPm;
    String OneXAmPm = new String(chCarray);
    
    // Regenerating first keeps iOrderTimeArray in step with the current locale, because the AM/PM
    // placement test just below reads it.
    if ( !areLocalPatterns() )
    {
        //rebuild necessary patterns for this locale
        generateLocalPatterns();
        
    }

    // Decides where an added AM/PM marker goes: after the seconds when the locale's time pattern
    // has no AM/PM or ends with it ("h:mm:ss a"), otherwise in front of the hour ("a h:mm:ss").
    boolean bStringContainsAmPm = false;
    boolean bRemoveSecondsAfterAmPm = false;
    for(int i=0; i<iOrderTimeArray.length; i++) {
      if (iOrderTimeArray[i] == SimpleDateFormat.AM_PM_FIELD){
        bStringContainsAmPm = true;
        break;
      }
    }

    if (!bStringContainsAmPm ||
        iOrderTimeArray[iOrderTimeArray.length-1] == SimpleDateFormat.AM_PM_FIELD) {
      bRemoveSecondsAfterAmPm = true;
    }

    // Year digits are applied to the first five patterns only. The try wraps the whole loop, so
    // for a shorter array the out-of-range index ends the loop and the exception is discarded; a
    // one-element array is converted and then the loop stops.
    if (iYearFormat == GraphLinker.iYEAR_FORMAT) { // replace 4 year 2
      int a = 0;
      try {
        for (a = 0; a<5; a++) {
          timeAndYearStrings[a] = timeAndYearStrings[a].
              replaceAll(FourXYear, TwoXYear);
        }
      }
      catch (Exception err) {
      }
    }
    else if (iYearFormat == GraphLinker.iYEAR_FORMAT+1) { // replace 2 year 4
      int a = 0;
      try {
        for (a = 0; a<5; a++) {
          // Skipping patterns that already hold a four-letter year keeps "yyyy" from becoming
          // eight letters; "MM/dd/yy" becomes "MM/dd/yyyy".
          if (timeAndYearStrings[a].indexOf(FourXYear) == -1) {
            timeAndYearStrings[a] = timeAndYearStrings[a].
                replaceAll(TwoXYear, FourXYear);
          }
        }
      }
      catch (Exception err) {
      }
    }

    // 12-hour conversion skips index 4 and any pattern already holding an AM/PM letter. The hour
    // letter is swapped character by character, so "HH:mm:ss" becomes "hh:mm:ss" and then
    // "hh:mm:ss a", or "a hh:mm:ss" when the locale puts AM/PM before the hour.
    if (iTimeFormat == GraphLinker.iTIME_FORMAT) { // replace 24 hour with 2 char 12 hour pluss AM & PM
      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a!=4) {
          if (timeAndYearStrings[a].indexOf(chAmPm) == -1) {
            timeAndYearStrings[a] = timeAndYearStrings[a].replace(ch24Hour,
                ch12Hour);

            if (bRemoveSecondsAfterAmPm) {
              // The marker must follow the milliseconds when they are present; appending after
              // "ss" would place it between seconds and milliseconds.
              if (timeAndYearStrings[a].indexOf(OneXMilesecond) >= 0) {
                  timeAndYearStrings[a] = timeAndYearStrings[a].replaceAll(
                  OneXMilesecond, OneXMilesecond + " " + OneXAmPm); 
              }else{
                  timeAndYearStrings[a] = timeAndYearStrings[a].replaceAll(OneXSecond,
                  OneXSecond + " " + OneXAmPm);
              }
            }
            else {
              timeAndYearStrings[a] = timeAndYearStrings[a].
                  replaceAll(OneX2Hour,
                             OneXAmPm + " " + OneX2Hour);
            }
          }
        }
      }
    }
    else if (iTimeFormat == GraphLinker.iTIME_FORMAT+1) { // replace 12 hour with code with 24 hour and remove am & pm
      // 24-hour conversion changes every 12-hour letter to the 24-hour letter and drops AM/PM
      // letters, skipping index 4; "MM/dd/yy hh:mm:ss a" becomes "MM/dd/yy HH:mm:ss " with its
      // trailing space kept.
      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a!=4) {
          // replace 12 hour
          timeAndYearStrings[a] = timeAndYearStrings[a].replace(ch12Hour,
              ch24Hour);
          int iPos = 0;
          int iAmPmPos = 0;
          // When the locale uses one letter for both year and AM/PM, removing it everywhere would
          // also remove the year. The result is then the text before the first space joined to the
          // tail starting at the first AM/PM letter after that space, with AM/PM letters removed
          // from the tail; a pattern without a space, or without such a letter after it, is left
          // as is.
          if (chYear != chAmPm) {
            timeAndYearStrings[a] = timeAndYearStrings[a].
                replaceAll(OneXAmPm, "");
          }
          else {
            if ( ( (iPos = timeAndYearStrings[a].indexOf(" "))
                != -1) &&
                ( (iAmPmPos = timeAndYearStrings[a].indexOf(OneXAmPm, iPos)) != -1)
                ) {
              String strFront = timeAndYearStrings[a].substring(0, iPos);
              String strBack = timeAndYearStrings[a].substring(iAmPmPos);
              strBack = strBack.replaceAll(OneXAmPm, "");
              timeAndYearStrings[a] = strFront + strBack;
            }
          }
        }
      }
    }

    // Date order 0 puts month first. Index 5 is skipped, and every pattern reached must be
    // non-empty because its first character is read. For a day-first pattern two replaceFirst
    // calls swap the first two runs: "dd/MM/yy" becomes "dd/dd/yy" and then "MM/dd/yy".
    if (iOrderDate == 0) {
      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a!=5) {
          if (timeAndYearStrings[a].charAt(0) == chDay) {
            timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(
                OneX2Month, OneX2Day);
            timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                OneX2Month);
          }
          // Year-first patterns rotate through a temporary year token: "yy/MM/dd" becomes
          // "yy/MM/yy", "yy/dd/yy", then "MM/dd/yy". The token must equal the year run already in
          // the pattern, which the year-digit step above has set, hence the two branches.
          if (timeAndYearStrings[a].charAt(0) == chYear) {
            if (iYearFormat == GraphLinker.iYEAR_FORMAT) {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  TwoXYear);
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(
                  OneX2Month, OneX2Day);
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(TwoXYear,
                  OneX2Month);
            }
            else {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  FourXYear);
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(
                  OneX2Month, OneX2Day);
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(FourXYear,
                  OneX2Month);
            }
          }
        }
      }
    }
    else if (iOrderDate == 1) {
      // Date order 1 puts day first. A month-first "MM/dd/yy" passes through "MM/MM/yy" to
      // "dd/MM/yy"; a year-first "yy/MM/dd" passes through "yy/MM/yy" to "dd/MM/yy"; day-first
      // patterns are left alone.
      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a!=5) {
          if ( (timeAndYearStrings[a].charAt(0) != chYear) &&
              (timeAndYearStrings[a].charAt(0) != chDay)) {
            timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                OneX2Month);
            timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Month,
                OneX2Day);
          }
          if (timeAndYearStrings[a].charAt(0) == chYear) {
            if (iYearFormat == GraphLinker.iYEAR_FORMAT) {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  TwoXYear);
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(TwoXYear,
                  OneX2Day);
            }
            else {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  FourXYear);
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(FourXYear,
                  OneX2Day);
            }
          }
        }
      }
    }
    else if (iOrderDate == 2) {
      // Date order 2 puts year first. "MM/dd/yy" becomes "MM/dd/dd", then "yy/dd/dd", then
      // "yy/MM/dd"; a day-first "dd/MM/yy" becomes "dd/MM/dd" and then "yy/MM/dd".
      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a!=5) {
          if (timeAndYearStrings[a].charAt(0) != chYear) {
            if (iYearFormat == GraphLinker.iYEAR_FORMAT) {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(
                  TwoXYear,
                  OneX2Day);
            }
            else {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(
                  FourXYear,
                  OneX2Day);
            }

            if (timeAndYearStrings[a].charAt(0) != chDay) {
              if (iYearFormat == GraphLinker.iYEAR_FORMAT) {
                timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Month,
                    TwoXYear);
              }
              else {
                timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Month,
                    FourXYear);
              }
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  OneX2Month);

            }
            else if (iYearFormat == GraphLinker.iYEAR_FORMAT) {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  TwoXYear);
            }
            else {
              timeAndYearStrings[a] = timeAndYearStrings[a].replaceFirst(OneX2Day,
                  FourXYear);
            }
          }
        }
      }
    }

    // Separator codes swap '-' and '/' throughout each pattern except index 5; neither character
    // is special in the regular expression used by replaceAll.
    if (iSeparater == 0) { // replace - with /

      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a != 5) {
          timeAndYearStrings[a] = timeAndYearStrings[a].replaceAll("-", "/");
        }
      }
    }
    else if (iSeparater == 1) { // replace / with -

      for (int a = 0; a<timeAndYearStrings.length; a++) {
        if (a != 5) {
          timeAndYearStrings[a] = timeAndYearStrings[a].replaceAll("/", "-");
        }
      }
    }

  }


  /**
   * Builds the pattern strings from the default locale's short date
   * and medium time formats.
   *
   */
  public static void generateLocalPatterns()
  {
    // Both patterns are read in localized form so that their letters can be compared with the
    // localized letters from getLocalPatternChars; typical results are "M/d/yy" and "h:mm:ss a".
    SimpleDateFormat shortDate = 
        (SimpleDateFormat) SimpleDateFormat
        .getDateInstance(SimpleDateFormat.SHORT);
    SimpleDateFormat timeDate = 
        (SimpleDateFormat) SimpleDateFormat
        .getTimeInstance(SimpleDateFormat.MEDIUM);

    String localPatternSmall = shortDate.toLocalizedPattern();
    String localPatternMedium = timeDate.toLocalizedPattern();

    DateFormatSymbols symb = shortDate.getDateFormatSymbols();

    String pattern = symb.getLocalPatternChars();

    char ch = 0;
    char chOldCh = 0;
    // bQuote, ch and chOldCh carry over from the date scan into the time scan below; only num and
    // the separator flag are reset between them.
    boolean bQuote = false;
    int num = 0; // count date
    boolean bFoundDateSeperator = false; // test if a date format seperator has been found

    // A field is recorded only when its letter differs from the previous character, so a run such
    // as "MM" counts once, and letters inside quotes are ignored. "M/d/yy" yields MONTH, DATE,
    // YEAR with '/' as the date separator.
    for (int a = 0; a<localPatternSmall.length(); a++) {
      chOldCh = ch;
      ch = localPatternSmall.charAt(a);

      if (ch == '\'') { // toggle bQuote

        if (bQuote) {
          bQuote = false;

        }
        else {
          bQuote = true;
        }
      }

      if (!bQuote) {
        if (ch == pattern.charAt(SimpleDateFormat.YEAR_FIELD)) {
          if (ch != chOldCh) {
            iOrderDateArray[num++] = SimpleDateFormat.YEAR_FIELD;
          }

        }
        else if (ch == pattern.charAt(SimpleDateFormat.MONTH_FIELD)) {
          if (ch != chOldCh) {
            iOrderDateArray[num++] = SimpleDateFormat.MONTH_FIELD;
          }
        }
        else if (ch == pattern.charAt(SimpleDateFormat.DATE_FIELD)) {
          if (ch != chOldCh) {
            iOrderDateArray[num++] = SimpleDateFormat.DATE_FIELD;
          }
        }
        else if ( (!Character.isLetterOrDigit(ch)) &&
                 (!Character.isWhitespace(ch)) &&
                 (bFoundDateSeperator == false)) { // first separator found
          bFoundDateSeperator = true;
          chDateSeparator = ch;
        }
      }
    }

    // The time scan refills iOrderTimeArray from slot 0 and picks the time separator with the same
    // first-symbol rule; "HH:mm:ss" fills three of its four slots.
    num = 0;
    bFoundDateSeperator = false;
    for (int a = 0; a<localPatternMedium.length(); a++) {
      chOldCh = ch;
      ch = localPatternMedium.charAt(a);

      if (ch == '\'') { // toggle bQuote

        if (bQuote) {
          bQuote = false;

        }
        else {
          bQuote = true;
        }
      }

      if (!bQuote) {
        if (ch == pattern.charAt(SimpleDateFormat.HOUR1_FIELD)) // 12 hour
        {
          if (ch != chOldCh) {
            iOrderTimeArray[num++] = SimpleDateFormat.HOUR1_FIELD;
          }

        }
        else if (ch == pattern.charAt(SimpleDateFormat.HOUR_OF_DAY0_FIELD)) { // 24 hour
          if (ch != chOldCh) {
            iOrderTimeArray[num++] = SimpleDateFormat.HOUR_OF_DAY0_FIELD;
          }
        }
        else if (ch == pattern.charAt(SimpleDateFormat.MINUTE_FIELD)) {
          if (ch != chOldCh) {
            iOrderTimeArray[num++] = SimpleDateFormat.MINUTE_FIELD;
          }
        }
        else if (ch == pattern.charAt(SimpleDateFormat.SECOND_FIELD)) {
          if (ch != chOldCh) {
            iOrderTimeArray[num++] = SimpleDateFormat.SECOND_FIELD;
          }
        }
        else if (ch == pattern.charAt(SimpleDateFormat.AM_PM_FIELD)) {
          if (ch != chOldCh) {
            iOrderTimeArray[num++] = SimpleDateFormat.AM_PM_FIELD;
          }
        }
        else if ( (!Character.isLetterOrDigit(ch)) &&
                 (!Character.isWhitespace(ch)) &&
                 (bFoundDateSeperator == false)) { // first separator found
          bFoundDateSeperator = true;
          chTimeSeparator = ch;
        }
      }
    }

    // Two-letter tokens built from the localized pattern letters; only the AM/PM token is a single
    // letter.
    char chCarray[] = {0, 0};

    chCarray[0] = pattern.charAt(SimpleDateFormat.SECOND_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.SECOND_FIELD);
    String twoDigitSec = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.MINUTE_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.MINUTE_FIELD);
    String twoDigitMin = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.HOUR_OF_DAY0_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.HOUR_OF_DAY0_FIELD);
    String twoDigitHour = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.HOUR1_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.HOUR1_FIELD);
    String twoDigitHour12 = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.AM_PM_FIELD);
    String singleDigitAmFm = new String(String.valueOf(chCarray[0]));

    chCarray[0] = pattern.charAt(SimpleDateFormat.TIMEZONE_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.TIMEZONE_FIELD);
    String twoDigitTimezone = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.DATE_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.DATE_FIELD);
    String twoDigitDay = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.MONTH_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.MONTH_FIELD);
    String twoDigitMonth = new String(chCarray);

    chCarray[0] = pattern.charAt(SimpleDateFormat.YEAR_FIELD);
    chCarray[1] = pattern.charAt(SimpleDateFormat.YEAR_FIELD);
    String twoDigitYear = new String(chCarray);

    // Cleared before rebuilding because the loops below only append; the combined date-time
    // strings are reassigned at the end instead.
    Pattern_HourMinSec = "";
    Pattern_HourMinSecAmPm = "";
    Pattern_MinSec = "";
    Pattern_Sec = "";
    Pattern_TimeZone = "";
    Pattern_MonthDay = "";
    Pattern_MonthDay4Year = "";
    Pattern_MonthDay2Year = "";
    Pattern_Month4Year = "";
    Pattern_Month2Year = "";
    Pattern_4Year = "";
    Pattern_2Year = "";

    // Each append adds chTimeSeparator only when the target is non-empty and does not end in
    // whitespace. For "h:mm:ss a" this gives Pattern_HourMinSec "HH:mm:ss", Pattern_MinSec
    // "mm:ss", Pattern_Sec "ss" and Pattern_HourMinSecAmPm "hh:mm:ss a".
    boolean bTriggerAmPm = false;
    for (int a = 0; a<iOrderTimeArray.length; a++) {
      int arg = iOrderTimeArray[a];
      switch (arg) {
        case SimpleDateFormat.SECOND_FIELD:
          Pattern_Sec = twoDigitSec;

          if ( (!Pattern_MinSec.equals("")) &&
              (!Character.isWhitespace(Pattern_MinSec.charAt(Pattern_MinSec.length() -
              1)))) {
            Pattern_MinSec += chTimeSeparator;
          }

          Pattern_MinSec += Pattern_Sec;

          if ( (!Pattern_HourMinSec.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSec.charAt(Pattern_HourMinSec.
              length() - 1)))) {
            Pattern_HourMinSec += chTimeSeparator;
          }

          Pattern_HourMinSec += Pattern_Sec;

          if ( (!Pattern_HourMinSecAmPm.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSecAmPm.charAt(Pattern_HourMinSecAmPm.
              length() - 1)))) {
            Pattern_HourMinSecAmPm += chTimeSeparator;
          }

          Pattern_HourMinSecAmPm += Pattern_Sec;

          break;
        case SimpleDateFormat.MINUTE_FIELD:
          if ( (!Pattern_MinSec.equals("")) &&
              (!Character.isWhitespace(Pattern_MinSec.charAt(Pattern_MinSec.length() -
              1)))) {
            Pattern_MinSec += chTimeSeparator;
          }

          Pattern_MinSec += twoDigitMin;

          if ( (!Pattern_HourMinSec.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSec.charAt(Pattern_HourMinSec.
              length() - 1)))) {
            Pattern_HourMinSec += chTimeSeparator;
          }

          Pattern_HourMinSec += twoDigitMin;

          if ( (!Pattern_HourMinSecAmPm.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSecAmPm.charAt(Pattern_HourMinSecAmPm.
              length() - 1)))) {
            Pattern_HourMinSecAmPm += chTimeSeparator;
          }

          Pattern_HourMinSecAmPm += twoDigitMin;
          break;
        // Falls through, so either hour kind adds the 24-hour pair to Pattern_HourMinSec and the
        // 12-hour pair to the AM/PM variant; only a 24-hour locale sets bTriggerAmPm, which
        // appends a marker after the loop.
        case SimpleDateFormat.HOUR_OF_DAY0_FIELD:
          bTriggerAmPm = true;
        case SimpleDateFormat.HOUR1_FIELD:
          if ( (!Pattern_HourMinSec.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSec.charAt(Pattern_HourMinSec.
              length() - 1)))) {
            Pattern_HourMinSec += chTimeSeparator;
          }

          Pattern_HourMinSec += twoDigitHour;

          if ( (!Pattern_HourMinSecAmPm.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSecAmPm.charAt(Pattern_HourMinSecAmPm.
              length() - 1)))) {
            Pattern_HourMinSecAmPm += chTimeSeparator;
          }

          Pattern_HourMinSecAmPm += twoDigitHour12;
          break;
        // AM/PM after other fields is added after a space; AM/PM first produces "a ", so the
        // following hour is appended without a separator, giving "a hh:mm:ss".
        case SimpleDateFormat.AM_PM_FIELD:
          if ( (!Pattern_HourMinSecAmPm.equals("")) &&
              (!Character.isWhitespace(Pattern_HourMinSecAmPm.charAt(Pattern_HourMinSecAmPm.
                                                                     length() - 1)))) {
            Pattern_HourMinSecAmPm += " " + singleDigitAmFm;
          }
          else {
            Pattern_HourMinSecAmPm += (singleDigitAmFm + " ");
          }
          break;
      }
    }

    // A 24-hour locale has no AM/PM field, so its "HH:mm:ss" still yields Pattern_HourMinSecAmPm
    // "hh:mm:ss a".
    if (bTriggerAmPm) {
      Pattern_HourMinSecAmPm += " " + singleDigitAmFm;
    }

    // Date strings follow iOrderDateArray with chDateSeparator between parts. For MONTH, DATE,
    // YEAR and '/': Pattern_MonthDay "MM/dd", Pattern_Month2Year "MM/yy", Pattern_Month4Year
    // "MM/yyyy", Pattern_MonthDay2Year "MM/dd/yy" and Pattern_MonthDay4Year "MM/dd/yyyy".
    for (int a = 0; a<iOrderDateArray.length; a++) {
      int arg = iOrderDateArray[a];
      switch (arg) {
        case SimpleDateFormat.YEAR_FIELD:
          Pattern_2Year = twoDigitYear;
          // The four-letter year is the two-letter year token written twice.
          Pattern_4Year = Pattern_2Year + Pattern_2Year;

          if (!Pattern_Month2Year.equals("")) {
            Pattern_Month2Year += chDateSeparator;
          }

          Pattern_Month2Year += Pattern_2Year;

          if (!Pattern_Month4Year.equals("")) {
            Pattern_Month4Year += chDateSeparator;
          }

          Pattern_Month4Year += Pattern_4Year;

          if (!Pattern_MonthDay2Year.equals("")) {
            Pattern_MonthDay2Year += chDateSeparator;
          }

          Pattern_MonthDay2Year += Pattern_2Year;

          if (!Pattern_MonthDay4Year.equals("")) {
            Pattern_MonthDay4Year += chDateSeparator;
          }

          Pattern_MonthDay4Year += Pattern_4Year;

          break;
        case SimpleDateFormat.DATE_FIELD:

          if (!Pattern_MonthDay.equals("")) {
            Pattern_MonthDay += chDateSeparator;

          }
          Pattern_MonthDay += twoDigitDay;

          if (!Pattern_MonthDay2Year.equals("")) {
            Pattern_MonthDay2Year += chDateSeparator;
          }

          Pattern_MonthDay2Year += twoDigitDay;

          if (!Pattern_MonthDay4Year.equals("")) {
            Pattern_MonthDay4Year += chDateSeparator;
          }

          Pattern_MonthDay4Year += twoDigitDay;

          break;
        case SimpleDateFormat.MONTH_FIELD:

          if (!Pattern_MonthDay.equals("")) {
            Pattern_MonthDay += chDateSeparator;
          }

          Pattern_MonthDay += twoDigitMonth;

          if (!Pattern_Month2Year.equals("")) {
            Pattern_Month2Year += chDateSeparator;
          }

          Pattern_Month2Year += twoDigitMonth;

          if (!Pattern_Month4Year.equals("")) {
            Pattern_Month4Year += chDateSeparator;
          }

          Pattern_Month4Year += twoDigitMonth;

          if (!Pattern_MonthDay2Year.equals("")) {
            Pattern_MonthDay2Year += chDateSeparator;
          }

          Pattern_MonthDay2Year += twoDigitMonth;

          if (!Pattern_MonthDay4Year.equals("")) {
            Pattern_MonthDay4Year += chDateSeparator;
          }

          Pattern_MonthDay4Year += twoDigitMonth;

          break;
      }
    }

    // The zone token is the doubled TIMEZONE_FIELD letter, "zz" in the standard set; the combined
    // patterns join date, time and zone with single spaces.
    Pattern_TimeZone = twoDigitTimezone;
    Pattern_DateTime4Year = Pattern_MonthDay4Year + " " + Pattern_HourMinSec;
    Pattern_DateTime4YearTZ = Pattern_MonthDay4Year + " " +
        Pattern_HourMinSec + " " + Pattern_TimeZone;
    Pattern_DateTime4YearAmPm = Pattern_MonthDay4Year + " " +
        Pattern_HourMinSecAmPm;
    Pattern_DateTime4YearAmPmTZ = Pattern_MonthDay4Year + " " +
        Pattern_HourMinSecAmPm + " " + Pattern_TimeZone;
    Pattern_DateTime2Year = Pattern_MonthDay2Year + " " + Pattern_HourMinSec;
    Pattern_DateTime2YearTZ = Pattern_MonthDay2Year + " " +
        Pattern_HourMinSec + " " + Pattern_TimeZone;
    Pattern_DateTime2YearAmPm = Pattern_MonthDay2Year + " " +
        Pattern_HourMinSecAmPm;
    Pattern_DateTime2YearAmPmTZ = Pattern_MonthDay2Year + " " +
        Pattern_HourMinSecAmPm + " " + Pattern_TimeZone;

    // Recorded last, so areLocalPatterns reports true only after every string has been rebuilt.
    m_localePatterns =  Locale.getDefault();

  }

  //time units in seconds
  private static double timeIntervals[] = new double[]{
      1E-10, 1E-9, 1E-8, 1E-7, 1E-6, 1E-5, 1E-4,
      1E-3, 1E-2, 1E-1,
      1.0, 2.0, 5.0, 10.0, 20.0, 60.0, 120.0, 300.0,
      600.0, 1200.0,
      3600.0, 7200.0, 21600.0,
      43200.0,
      86400.0, 172800.0,
      432000.0, 864000.0, 2678400.0,
      5356800.0,
      16070400.0, 31622400.0,
      63244800.0,
      158112000.0, 316224000.0,
      632448000.0, 1581120000.0,
      3162240000.0, 31622400000.0
  };


  /**
   * Returns the largest power of ten not above the range times an accuracy factor: 0 scales by
   * 0.1, 2 by 10, 1 and any other value by 1. A range of 250 gives 100 at accuracy 1, 10 at
   * accuracy 0 and 1000 at accuracy 2.
   */
  public static double SmartCalcValueInterval(double PBDouMIn,
                                             double PBDouMAx, int iPBAcc) {
    double DouLabel; // calces the label occurance intervals (10,20,30,..)
    double DOUease;
    switch (iPBAcc) {
      case 0:
        DOUease = 0.1;
        break;
      case 1:
        DOUease = 1;
        break;
      case 2:
        DOUease = 10;
        break;
      default:
        DOUease = 1;
        break;
    }

    DouLabel = Math.floor( (Math.log( (PBDouMAx-PBDouMIn)*DOUease)) /
                          Math.log(10.0));
    return (Math.pow(10.0, DouLabel)); // lable occurance value
  }

  // calculates a label interval of 0.2, 0.5, 1, 2 or 5 times a power of ten

  public static double SmartCalcValueLabelInterval(double PBDouMin, double PBDouMax) {
    // Starts from the largest power of ten not above the range, then takes a fifth or a half of it
    // when fewer than five intervals fit. Range 3: 1, 3/1 is below 5 and 3/0.5 is 6, so 0.5; range
    // 30 gives 5, range 80 keeps 10, range 15000 gives 2000. Equal bounds give a logarithm of
    // minus infinity and a result of 0.
    double DouMin, DouMax;
    double DouLabel; // calces the label occurance intervals (10,20,30,..)

    DouMin = PBDouMin;
    DouMax = PBDouMax;

    // convert to base 10
    DouLabel = Math.floor( (Math.log(DouMax-DouMin)) / Math.log(10.0));

    //now referance on this basis
    DouLabel = Math.pow(10.0, DouLabel);
    if ( (DouMax-DouMin)/DouLabel < 5) {
      if ( (DouMax-DouMin)/ (DouLabel/2) < 5) {
        DouLabel = DouLabel/5;
      }
      else {
        DouLabel = DouLabel/2;
      }
    }
    else if ( (DouMax-DouMin)/DouLabel > 10) {
      if ( (DouMax-DouMin)/ (DouLabel*2) > 10) {
        DouLabel = DouLabel*5;
      }
      else {
        DouLabel = DouLabel*2;
      }
    }

    return DouLabel;
  }

  /**
   * Counts multiples of the interval inside [min, max] and writes them to pB when it is non-null,
   * so pB must hold that many entries. More than 200 intervals across the range give 0. Min 3, max
   * 27, interval 5: floor gives 0, stepped to 5, ticks 5, 10, 15, 20, 25, count 5.
   */
  public static short CalcValueTicks(double PBDouMin, double PBDouMax,
                                     double PBDouInterval, double pB[]) {
    if ( (PBDouMax-PBDouMin) / PBDouInterval > 200) { // prevent too many label ticks (CPU save)
      return 0;
    }
    short count = 0;
    double val = RoundValue(Math.floor(PBDouMin/PBDouInterval)*PBDouInterval);
    if (val < PBDouMin) {
      val += PBDouInterval;
    }
    if (val < PBDouMin) {
      return (0);
    } // min max reversed
    // Every candidate is passed through RoundValue before the comparison with max, including
    // values built by repeated addition.
    while ( (val = RoundValue(val)) <= PBDouMax) {
      if (pB != null) {
        pB[count] = val;
      }
      count++;
      val += PBDouInterval;
    }

    return count;
  }

  /**
   * Delegates to ULGHelp.roundTo with step 1E-10; used for value ticks and scaled value bounds.
   */
  public static double RoundValue(double Value) {
    return ULGHelp.roundTo(Value, 1E-10);
  }

  /**
   * Widens pB[0] and pB[1] outward in place to multiples of the label interval. Bounds 3 and 27:
   * the interval is 2, so they become 2 and 28.
   */
  public static void SmartScaleValue(double pB[]) {

    double occ_value = SmartCalcValueLabelInterval(pB[0], pB[1]);
    pB[0] = ULGHelp.roundTo(Math.floor(pB[0]/occ_value)*occ_value,
                           1E-10);
    pB[1] = ULGHelp.roundTo(Math.ceil(pB[1]/occ_value)*occ_value,
                           1E-10);
  }

  /**
   * Takes bounds in milliseconds and returns an interval in seconds. timeIntervals is in seconds:
   * index 10 is 1 s, 15 is 60 s, 20 is 3600 s, 24 is 86400 s, 28 is 31 days, 31 is 366 days.
   * Scanning down from 38, it stops at the first entry fitting at least three times, never below
   * index 7. A 3-hour range stops at 20: accuracy 1 returns 3600, accuracy 2 the coarser entry 24
   * (86400), accuracy 0 the finer entry 17 (300); other accuracies return 0.
   */
  public static double SmartCalcTimeInterval(double PBDouTIn,
                                             double PBDouTAx, int iPBAcc) {
    short iPos = 38; // index into timeIntervals
    for (; iPos > 7; iPos--) { // do not go below index 7
      if ( ( (PBDouTAx-PBDouTIn) / (timeIntervals[iPos]*1000)) >= 3) {
        break;
      }
    }
    double timeInterval = timeIntervals[iPos]; //
    // At one second or less the decimal scaling of SmartCalcValueInterval is applied to the
    // millisecond range and divided by 1000 to give seconds.
    if (iPos <= (short) 10) {  // up to one second use value scaling
      return (SmartCalcValueInterval(PBDouTIn, PBDouTAx, iPBAcc) / 1000);
    }

    if (iPBAcc == 1) {
      return timeInterval;
    }
    else if (iPBAcc == 2) {
      switch (iPos) {
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
          timeInterval = timeIntervals[15];
          break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
          timeInterval = timeIntervals[20];
          break;
        case 20:
        case 21:
        case 22:
        case 23:
          timeInterval = timeIntervals[24];
          break;
        case 24:
        case 25:
        case 26:
        case 27:
          timeInterval = timeIntervals[28];
          break;
        case 28:
        case 29:
        case 30:
          timeInterval = timeIntervals[31];
          break;
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
          timeInterval = timeIntervals[37];
          break;
        default:
          timeInterval = timeIntervals[38];
          break;
      }
    }
    else if (iPBAcc == 0) {
      switch (iPos) {
        case 7:
          timeInterval = timeIntervals[7];
          break;
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
          timeInterval = timeIntervals[10];
          break;
        case 15:
          timeInterval = timeIntervals[12];
          break;
        case 16:
        case 17:
        case 18:
        case 19:
          timeInterval = timeIntervals[15];
          break;
        case 20:
          timeInterval = timeIntervals[17];
          break;
        case 21:
        case 22:
        case 23:
          timeInterval = timeIntervals[20];
          break;
        case 24:
          timeInterval = timeIntervals[23];
          break;
        case 25:
        case 26:
        case 27:
          timeInterval = timeIntervals[24];
          break;
        case 28:
          timeInterval = timeIntervals[26];
          break;
        case 29:
        case 30:
        case 31:
          timeInterval = timeIntervals[28];
          break;
        case 32:
        case 33:
        case 34:
          timeInterval = timeIntervals[31];
          break;
        case 35:
        case 36:
          timeInterval = timeIntervals[33];
          break;
        case 37:
          timeInterval = timeIntervals[34];
          break;
        default:
          timeInterval = timeIntervals[37];
          break;
      }
    }
    else {
      return 0;
    } // unknown iPBAcc cant set occurance
    return timeInterval; // lable occurance value (vartys for time may not always be a factor or 10)
  }

  /**
   * Same downward scan as SmartCalcTimeInterval, returning the first entry that fits three times.
   * A 90-second range (90000 ms) passes 120 s (0.75 fits) and 60 s (1.5 fits) and returns 20 s. If
   * no entry from index 8 up fits, decimal label intervals are used and converted to seconds.
   */
  public static double SmartCalcTimeLabelInterval(double PBDouTIn,
                                                  double PBDouTAx) {
    short iPos = 38; // index into timeIntervals
    for (; iPos > 7; iPos--) { // do not go below index 7
      if ( ( (PBDouTAx-PBDouTIn) / (timeIntervals[iPos]*1000)) >= 3) {
        return timeIntervals[iPos]; // lable occurance value (vartys for time may not always be a factor or 10)
      }
    }

    return (SmartCalcValueLabelInterval(PBDouTIn, PBDouTAx) / 1000);
  }


  /**
   * Lists tick positions in milliseconds between min and max for an interval in seconds, filling
   * ppB when non-null and returning the count. The start is douLimit when positive, else min when
   * bKeepMax is set, else the aligned floor of min. More than 200 intervals across the range give
   * 0. With bKeepMax ticks step by a fixed amount; otherwise each tick is realigned to a calendar
   * boundary.
   */
  public static short CalcTimeTicks(double PBDousmin, double PBDouSmax,
                                    double PBDouInterval, double ppB[], boolean
                                    bKeepMax, double douLimit) {
    // Ticks stop once the next value, counted in seconds, would pass Integer.MAX_VALUE.
    double MAX_DATE = Integer.MAX_VALUE; // largest int, as seconds
    double PBDouTInterval = PBDouInterval*1000; // time interval in milliseconds

    short count = 0;

    if ( (PBDouSmax-PBDousmin) / PBDouTInterval > 200) { // prevent too many label ticks
      return 0;
    }

    // Sub-second intervals step arithmetically in milliseconds. A too-small ppB only prints the
    // exception and counting goes on, so the returned count can exceed ppB's length.
    if (PBDouInterval < timeIntervals[10]) { // below one second
      double val;
      if (douLimit > 0) {
        val = douLimit;
      }
      else if (bKeepMax) {
        val = PBDousmin;
      }
      else {
        val = Math.floor(PBDousmin/PBDouTInterval)*PBDouTInterval;
      }

      // Rounded and stepped once if below min; a start still below min gives no ticks.
      if ( (val = RoundTime(val)) < PBDousmin) {
        val += PBDouTInterval;
      }
      if (val < PBDousmin) {
        return 0;
      }

      double next;
      for (double tick = RoundTime(val); tick <= PBDouSmax; tick = RoundTime(next)) {
        double previous = tick;
        if (ppB != null) {
          try {
            ppB[count] = tick;
          }
          catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
          }
        }
        count++;
        // Stops when adding the interval no longer raises the value, which happens once the
        // interval falls below the double precision of large millisecond values.
        if ( (next = tick + PBDouTInterval) <= previous) { // interval lost to precision
          return count;
        }
      }
      return count;
    }

    double val;
    if (douLimit > 0) {
      val = douLimit;
    }
    else if (bKeepMax) {
      val = PBDousmin;
    }
    else {
      // GetTimeFloor returns seconds, hence the factor 1000; its 0 result means no floor could be
      // found and ends with no ticks.
      val = GetTimeFloor(PBDousmin, PBDouInterval)*1000;
    }
    if (val == 0) {
      return 0;
    }

    val = RoundTime(val);
    // The 0.01 ms tolerance lets a tick that lands on max after rounding still count.
    while (val <= PBDouSmax + 0.01) {
      if ( (val >= PBDousmin) && (val <= PBDouSmax + 0.01)) {
        if (ppB != null) {
          try {
            ppB[count] = val;
          }
          catch (ArrayIndexOutOfBoundsException e) {
            // Running out of ppB ends the scan; the stack trace is printed only while the value is
            // still below max.
            if (!(val >= PBDouSmax)) {
              e.printStackTrace();
            }
            return count;
          }
        }
        count++;
      }
      if (bKeepMax) {
        val += PBDouTInterval;
        continue;
      }
      if ( (val + PBDouTInterval) / 1000 > MAX_DATE) {
        return count;
      }
      double next;
      // The next tick is the calendar floor of one interval later: with a 300-second interval,
      // 14:35:00 is followed by 14:40:00. If flooring returns the current tick, the floor of two
      // intervals later is taken instead.
      if ( (next = GetTimeFloor(val + PBDouTInterval, PBDouInterval)*1000) == 0) {
        return count;
      }
      if (val > next) {
        next = GetTimeFloor(val + PBDouTInterval, PBDouInterval)*1000;
      }
      else if (next == val) { // floor did not advance, skip one more interval
        next = GetTimeFloor(val + PBDouTInterval*2, PBDouInterval)*1000;
      }
      val = next;
    }

    return count;
  }


  /**
   * Widens pB[0] and pB[1], in milliseconds, in place. Below one second they snap outward to
   * multiples of the label interval as with values; otherwise both go to calendar floors, and a
   * bound stays unchanged when GetTimeFloor returns 0.
   */
  public static void SmartScaleTime(double pB[]) {

    double timeInterval, maxT, minT;
    minT = pB[0];
    maxT = pB[1];

    double timeInterval_dh = (timeInterval = SmartCalcTimeLabelInterval(minT,
        maxT))*1000; // calculates the interval for timesetting in millisecond

    if (timeInterval < timeIntervals[10])
    {
      pB[0] = ULGHelp.roundTo(Math.floor(pB[0]/timeInterval_dh)*timeInterval_dh, 1E-10);
      pB[1] = ULGHelp.roundTo(Math.ceil(pB[1]/timeInterval_dh)*timeInterval_dh, 1E-10);

    }
    else {
      if (GetTimeFloor(pB[0], timeInterval) != 0) {
        pB[0] = 1000*GetTimeFloor(pB[0], timeInterval);
      }
      // Flooring max plus one interval puts the upper bound on a boundary past max: with a
      // 300-second interval, max 14:37:42 becomes 14:40:00 and max 14:35:00 also becomes 14:40:00.
      if (GetTimeFloor(pB[1]+timeInterval_dh, timeInterval) != 0) {
        pB[1] = 1000* (GetTimeFloor(pB[1]+timeInterval_dh, timeInterval));
      }
    }
  }

  // rounds a time in milliseconds down to a multiple of the interval; result in seconds, 0 on failure
  public static double GetTimeFloor(double pBdou, double pBdouInterval) {

    // Sub-second intervals have no calendar floor and return 0, the value callers treat as no
    // result.
    if (pBdouInterval < timeIntervals[10]) {
      return 0;
    }

    // The input is split into whole seconds and converted to a GMT calendar by
    // ULGHelp.DoubleToDateTime, which replaces the calendar created here.
    Calendar tset = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    Calendar tcal = Calendar.getInstance();
    tcal.set(Calendar.MILLISECOND, 0);
    tset.set(Calendar.MILLISECOND, 0);
    double dou[] = DateTimePartSec(pBdou);

    tset = ULGHelp.DoubleToDateTime(dou[0], "GMT");

    // tcal holds the earliest time the default calendar allows; a converted time equal to it
    // returns 0.
    tcal.set(tcal.getMinimum(Calendar.YEAR),
             tcal.getMinimum(Calendar.MONTH),
             tcal.getMinimum(Calendar.DATE),
             tcal.getMinimum(Calendar.HOUR_OF_DAY),
             tcal.getMinimum(Calendar.MINUTE),
             tcal.getMinimum(Calendar.SECOND)); // earliest representable time
    tcal.set(Calendar.MILLISECOND, 0);

    if (tset.getTimeInMillis() == tcal.getTimeInMillis()) {
      return 0;
    }
    // tt is the same object as tset, so every set below also changes what later tset.get calls
    // return; the coarse truncations therefore feed the finer steps.
    Calendar tt = tset;
    tt.set(Calendar.MILLISECOND, 0);

    // Coarse truncation by interval size: over a minute drops the seconds, over an hour the
    // minutes, over a day the time of day, over 31 days the day of month, over 366 days the month.
    if (pBdouInterval > timeIntervals[15]) {
      tt.set(Calendar.SECOND, 0);
    }
    if (pBdouInterval > timeIntervals[20]) {
      tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH),
             tset.get(Calendar.DATE), tset.get(Calendar.HOUR_OF_DAY),
             0, 0);
    }
    if (pBdouInterval > timeIntervals[24]) {
      tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH),
             tset.get(Calendar.DATE), 0, 0, 0);
    }
    if (pBdouInterval > timeIntervals[28]) {
      tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH), 1, 0, 0, 0);
    }
    if (pBdouInterval > timeIntervals[31]) {
      tt.set(tset.get(Calendar.YEAR), 0, 1, 0, 0, 0);
    }
    // Then the unit matching the interval is cut to a multiple of the interval in that unit. A
    // 300-second interval turns 14:37:42 into 14:35:00; 7200 seconds turns 13:20 into 12:00.
    // Ranges share their end values, so an exact 60 s takes the seconds branch and cuts seconds to
    // a multiple of 60, that is 0.
    if ( (pBdouInterval >= timeIntervals[10]) &&
        (pBdouInterval <= timeIntervals[15])) {
      short second = (short) tset.get(Calendar.SECOND);
      tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH),
             tset.get(Calendar.DATE), tset.get(Calendar.HOUR_OF_DAY),
             tset.get(Calendar.MINUTE),
             second - (second%
                       (int) (pBdouInterval/timeIntervals[10])));
    }
    else if ( (pBdouInterval >= timeIntervals[15]) &&
             (pBdouInterval <= timeIntervals[20])) {
      short minute = (short) tset.get(Calendar.MINUTE);
      tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH),
             tset.get(Calendar.DATE), tset.get(Calendar.HOUR_OF_DAY),
             minute - (minute%
                       (int) (pBdouInterval/timeIntervals[15])),
             tset.get(Calendar.SECOND));
    }
    else if ( (pBdouInterval >= timeIntervals[20]) &&
             (pBdouInterval <= timeIntervals[24])) {
      short hour = (short) tset.get(Calendar.HOUR_OF_DAY);
      tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH),
             tset.get(Calendar.DATE),
             hour - (hour%
                     (int) (pBdouInterval/timeIntervals[20])),
             tset.get(Calendar.MINUTE), tset.get(Calendar.SECOND));
    }
    else if ( (pBdouInterval >= timeIntervals[24]) &&
             (pBdouInterval <= timeIntervals[28])) {
      // Within the day range only an interval of exactly 31 days changes the date: day becomes 1 +
      // ((date - 1) / 31) * 31, which is 1 for every date; other day intervals keep the midnight
      // set above.
      if (pBdouInterval == timeIntervals[28]) {
        short day = (short)
            ( (short) tset.get(Calendar.DATE) - 1);
        day = (short) ( (1 + (day/ (int) (pBdouInterval/timeIntervals[24]))*
                         (int) (pBdouInterval/timeIntervals[24])));

        tt.set(tset.get(Calendar.YEAR), tset.get(Calendar.MONTH),
               day,
               tset.get(Calendar.HOUR_OF_DAY), tset.get(Calendar.MINUTE),
               tset.get(Calendar.SECOND));
      }
    }
    else if ( (pBdouInterval >= timeIntervals[28]) &&
             (pBdouInterval <= timeIntervals[31])) {
      // Months are zero-based: a two-month interval maps months 2 and 3 to 2. The day was already
      // set to 1 by the coarse step.
      short month = (short) tset.get(Calendar.MONTH);
      tt.set(tset.get(Calendar.YEAR),
             (month/ (int) (pBdouInterval/timeIntervals[28]))*
             (int) (pBdouInterval/timeIntervals[28]),
             tset.get(Calendar.DATE), tset.get(Calendar.HOUR_OF_DAY),
             tset.get(Calendar.MINUTE), tset.get(Calendar.SECOND));
    }
    else if ( (pBdouInterval >= timeIntervals[31]) &&
             (pBdouInterval <= timeIntervals[38])) {
      // Years are cut to a multiple of the interval counted in 366-day years; a five-year interval
      // maps a year number ending in 3 or 8 to one ending in 0 or 5.
      short year = (short) tset.get(Calendar.YEAR);
      tt.set( ( (year/ (int) (pBdouInterval/timeIntervals[31]))*
               (int) (pBdouInterval/timeIntervals[31])),
             tset.get(Calendar.MONTH), tset.get(Calendar.DATE),
             tset.get(Calendar.HOUR_OF_DAY), tset.get(Calendar.MINUTE),
             tset.get(Calendar.SECOND));
    }
    else {
      return ( (double)
          0);
    }

    double result;
    // A DateTimeToDouble result of -1 is returned as 0.
    if ( ( (result = ULGHelp.DateTimeToDouble(tt, null)) == -1)) {
      return 0;
    }
    return result;
  }

  /**
   * Picks a label pattern from the range in milliseconds, generating patterns on first use. Above
   * 11 years of 366 days: year only; above 11 months of 31 days: month and year; above 32 days:
   * month, day and year; above 72 hours: month and day; above 61 minutes: hours, minutes, seconds;
   * above 61 seconds: minutes and seconds; otherwise seconds. A 5-day range gives
   * Pattern_MonthDay.
   */
  public static String GetTimeFormatString(double min, double max) {
     if (Pattern_HourMinSec.equals(""))
       generateLocalPatterns();
     
    String strLTxT = Pattern_HourMinSec;
    double yearMillis = timeIntervals[31]*1000;
    double yearMillSafe = 11*yearMillis;
    double monthMillis = timeIntervals[28]*1000;
    double monthMillSafe = 11*monthMillis;
    double dayMillis = timeIntervals[24]*1000;
    double dayMillSafe = 2*16*dayMillis;

        double hourMillis = timeIntervals[20]*1000;
        double hourMillSafe = 72*hourMillis;

    double interval = max - min;

    if ( (interval) > yearMillSafe) { // year label only
      strLTxT = Pattern_4Year;
    }
    else if ( (interval) > monthMillSafe) { // month / year
      strLTxT = Pattern_Month4Year;
    }
    else if ( (interval) > dayMillSafe) {
      strLTxT = Pattern_MonthDay4Year;
    }
    else if ( (interval) > hourMillSafe) {
      strLTxT = Pattern_MonthDay;
    }
    else if ( (interval) > (timeIntervals[15]*1000*61)) {
      strLTxT = Pattern_HourMinSec;
    }
    else if ( (interval) > (timeIntervals[10]*1000*61)) {

      strLTxT = Pattern_MinSec;
    }
    else {
      strLTxT = Pattern_Sec;
    }

    return strLTxT;
  }

  /**
   * Same thresholds as the two-argument version, choosing two- or four-digit year and AM/PM
   * variants, then rewrites the choice through formatTimeAndYearStrings with the given year, time,
   * date-order and separator codes.
   */
  public static String GetTimeFormatString(int iYEAR_FORMAT, int iTIME_FORMAT,
                                           int iDayS, int iSEP_SIGN,
                                           double min, double max) {
    if (Pattern_HourMinSec.equals(""))
      generateLocalPatterns();
    String strLTxT = Pattern_HourMinSec;

    double yearMillis = timeIntervals[31]*1000;
    double yearMillSafe = 11*yearMillis;
    double monthMillis = timeIntervals[28]*1000;
    double monthMillSafe = 11*monthMillis;
    double dayMillis = timeIntervals[24]*1000;
    double dayMillSafe = 2*16*dayMillis;

    double hourMillis = timeIntervals[20]*1000;
    double hourMillSafe = 72*hourMillis;


    double interval = max - min;
    if ( (interval) > yearMillSafe) { // year label only
      if (iYEAR_FORMAT == GraphLinker.TWO_DIGIT_YEAR) {
        strLTxT = Pattern_2Year;
      }
      else {
        strLTxT = Pattern_4Year;
      }
    }
    else if ( (interval) > monthMillSafe) { // month / year
      if (iYEAR_FORMAT == 0) {
        strLTxT = Pattern_Month2Year;
      }
      else {
        strLTxT = Pattern_Month4Year;
      }
    }
    else if ( (interval) > dayMillSafe) {
      if (iYEAR_FORMAT == 0) {
        strLTxT = Pattern_MonthDay2Year;
      }
      else {
        strLTxT = Pattern_MonthDay4Year;
      }
    }
    else if ( (interval) > hourMillSafe) {
      strLTxT = Pattern_MonthDay;

    }
    else if ( (interval) > (timeIntervals[15]*1000*61)) {
      if (iTIME_FORMAT == GraphLinker.TWELVE_HOUR_TIME) {
        strLTxT = Pattern_HourMinSecAmPm;
      }
      else {
        strLTxT = Pattern_HourMinSec;
      }
    }
    else if ( (interval) > (timeIntervals[10]*1000*61)) {

      strLTxT = Pattern_MinSec;
    }
    else {
      strLTxT = Pattern_Sec;
    }
    // Order 2 on a pattern without a year would turn "MM/dd" into "yy/dd" and then "yy/MM", losing
    // the day, so month-day labels use order 0 instead.
    if (strLTxT.equals(Pattern_MonthDay) && (iDayS == 2)) {
      iDayS = 0;
    }

    // formatTimeAndYearStrings edits an array in place; with one element its year loop ends after
    // index 0, and the time and order steps, which skip indices 4 and 5, apply to it.
    String timeAndYearStrings[] = new String[1];
    timeAndYearStrings[0] = strLTxT;
    ULGMarker.formatTimeAndYearStrings(timeAndYearStrings, iYEAR_FORMAT,
                                      iTIME_FORMAT, iDayS,
                                      iSEP_SIGN);
    strLTxT = timeAndYearStrings[0];

    return strLTxT;
  }

  /**
   * Splits a millisecond count into days, hours, minutes and seconds and omits leading zero units.
   * 90061500 gives 1 day, 1 hour, 1 minute and 1.5 s, so "1d 01h 01m 01.5s".
   */
  public static String getElapsedTimeString(double elapsedSeconds) {
    DecimalFormat timeFormat = new DecimalFormat("#00");
    DecimalFormat secondFormat = new DecimalFormat("00.##");
    long days, hours, minutes;
    double seconds;
    String strFormat;
    days = (long) (elapsedSeconds / 86400000);
    elapsedSeconds -= days*86400000.0;
    hours = (long) (elapsedSeconds / 3600000);
    elapsedSeconds -= hours*3600000.0;
    minutes = (long) (elapsedSeconds / 60000);
    elapsedSeconds -= minutes*60000.0;
    seconds = elapsedSeconds / 1000;
    if (days > 0) {
      strFormat = new DecimalFormat("###").format(days) + "d " +
          timeFormat.format(hours) + "h " + timeFormat.format(minutes) + "m " +
          secondFormat.format(seconds) + "s";
    }
    else if (hours > 0) {
      strFormat = timeFormat.format(hours) + "h " +
          timeFormat.format(minutes) + "m " + secondFormat.format(seconds) +
          "s";
    }
    else if (minutes > 0) {
      strFormat = timeFormat.format(minutes) + "m " +
          secondFormat.format(seconds) + "s";
    }
    else {
      strFormat = secondFormat.format(seconds) + "s";
    }
    // The text is parsed as a date pattern and returned in localized form, so its unit letters,
    // being pattern letters, come out as the default locale's pattern letters.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
    String strResult = simpleDateFormat.toLocalizedPattern();
    return strResult;
  }

  /**
   * Formats a millisecond time in the named zone, trying strFormat as a localized pattern first
   * and then as a standard one; if both fail the formatter keeps its default pattern. An unknown
   * zone ID resolves to GMT through TimeZone.getTimeZone.
   */
  public static String GetTimeString(double doublePollTime, String strFormat, String strTimeZoneID) {
    Calendar tempCal = ULGHelp.DoubleMillisToDateTime(doublePollTime, strTimeZoneID);
    String patternTemp = strFormat;
    SimpleDateFormat sdf = new SimpleDateFormat();
    try {
      sdf.applyLocalizedPattern(patternTemp);
    }catch(IllegalArgumentException iae){
      try{
        sdf.applyPattern(patternTemp);
        sdf.toLocalizedPattern();
      }catch(IllegalArgumentException iae2){
      }
    }
    sdf.setTimeZone(TimeZone.getTimeZone(strTimeZoneID));
    String strTemp=  ULGHelp
                             .formatSpecial(sdf, new Date(tempCal.getTimeInMillis()));
    return strTemp;
  }

  /**
   * Chooses a date-time pattern from the year and time codes, four-digit 24-hour by default,
   * rewrites it through formatTimeAndYearStrings and formats dHour, which GetTimeString reads as
   * milliseconds.
   */
  public static String DateTimePartSecStr(int iYEAR_FORMAT, int iTIME_FORMAT,
                                          int iDaySFORMAT,
                                          int iSEPARATE, double dHour,
                                          String strTimeZoneID) {
    String strPattern;
    if (Pattern_DateTime4Year.equals(""))
      generateLocalPatterns();
    strPattern = Pattern_DateTime4Year;

    if (iYEAR_FORMAT == GraphLinker.TWO_DIGIT_YEAR) {
      if (iTIME_FORMAT == GraphLinker.TWELVE_HOUR_TIME) {
        strPattern = Pattern_DateTime2YearAmPm;
      }
      else {
        strPattern = Pattern_DateTime2Year;
      }
    }
    else {
      if (iTIME_FORMAT == GraphLinker.TWELVE_HOUR_TIME) {
        strPattern = Pattern_DateTime4YearAmPm;
      }
    }

    String timeAndYearStrings[] = new String[1];
    timeAndYearStrings[0] = strPattern;
    ULGMarker.formatTimeAndYearStrings(timeAndYearStrings, iYEAR_FORMAT,
                                      iTIME_FORMAT, iDaySFORMAT,
                                      iSEPARATE);

    String strDateTime = GetTimeString(dHour, timeAndYearStrings[0],
                                       strTimeZoneID);
    return strDateTime;
  }

  /* Splits a time in milliseconds into whole seconds and the fractional second.
   */

  public static double[] DateTimePartSec(double pB) { // double second split
    // Splits milliseconds into whole seconds and a fraction of a second: 1500 gives 1 and 0.5, and
    // -1500 gives -2 and 0.5 because floor rounds down. A negative fraction shows an error dialog,
    // but the array is still returned.
    double a[] = new double[2];
    a[0] = Math.floor(pB/1000);

    if ( (a[1] = pB/1000-a[0]) < 0) {
      JOptionPane.showMessageDialog(null, graphingBundle.getString("internal.error.splitting.partial.seconds"), graphingBundle.getString("graphing.error"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    return (a);
  }

  /**
   * Like DateTimePartSecStr, with zone variants when bDisplayZone is set; the calendar from
   * ULGHelp supplies only the instant, and the zone is applied to the formatter.
   */
  public static String DateTimeStr(int iYEAR_FORMAT, int iTIME_FORMAT,
                                   int iDaySFORMAT, int iSEPARATE,
                                   boolean bDisplayZone,
                                   double doubleTime, String strTimeZoneID) {
    String strPattern;
    if (Pattern_DateTime4Year.equals(""))
      generateLocalPatterns();
    String strPatternTemp = Pattern_DateTime4Year;

    String strDateTime = null;
    Calendar tempCal = ULGHelp.DoubleMillisToDateTime(doubleTime,
                                                    strTimeZoneID);
    if (iYEAR_FORMAT == GraphLinker.TWO_DIGIT_YEAR) {
      if (iTIME_FORMAT == GraphLinker.TWELVE_HOUR_TIME) {
        strPatternTemp = (bDisplayZone ? Pattern_DateTime2YearAmPmTZ :
                          Pattern_DateTime2YearAmPm);
      }
      else {
        strPatternTemp = (bDisplayZone ? Pattern_DateTime2YearTZ :
                          Pattern_DateTime2Year);
      }
    }
    else {
      if (iTIME_FORMAT == GraphLinker.TWELVE_HOUR_TIME) {
        strPatternTemp = (bDisplayZone ? Pattern_DateTime4YearAmPmTZ :
                          Pattern_DateTime4YearAmPm);
      }
      else {
        strPatternTemp = (bDisplayZone ? Pattern_DateTime4YearTZ :
                          Pattern_DateTime4Year);
      }
    }
    String timeAndYearStrings[] = new String[1];
    timeAndYearStrings[0] = strPatternTemp;
    ULGMarker.formatTimeAndYearStrings(timeAndYearStrings, iYEAR_FORMAT,
                                      iTIME_FORMAT, iDaySFORMAT,
                                      iSEPARATE);
    strPattern = timeAndYearStrings[0];
    // Localized parsing comes first because the Pattern_ strings are built from the locale's
    // localized pattern letters.
    SimpleDateFormat sdf = new SimpleDateFormat();
    try {
      sdf.applyLocalizedPattern(strPattern);
    }catch(IllegalArgumentException iae){
      try{
        sdf.applyPattern(strPattern);
        sdf.toLocalizedPattern();
      }catch(IllegalArgumentException iae2){
      }
    }
    sdf.setTimeZone(TimeZone.getTimeZone(strTimeZoneID));
    strDateTime =   ULGHelp
                             .formatSpecial(sdf, new Date(tempCal.getTimeInMillis()));
      
    return strDateTime;
  }

  /**
   * Delegates to ULGHelp.roundTo with step 1E-5, a coarser step than RoundValue, for tick times in
   * milliseconds.
   */
  public static double RoundTime(double value) {
    double fracTime = ULGHelp.roundTo(value, 1E-5);
    return fracTime;
  }

  /*************************************************************************
     Doubles single M, d, h and H pattern letters that are not inside
     the first quoted section.
   ****************************************************************************/

  public static String addLeadingZeroes(String strFormat) {
    // Each of these letters that occurs exactly once is doubled unless it lies strictly between
    // the first pair of quotes. "M/d/yy h:mm" becomes "MM/dd/yy hh:mm", and "H'h'mm" becomes
    // "HH'h'mm"; a letter that appears more than once, counting quoted text, is left alone.
    char charArray[] = {'M', 'd', 'h', 'H'};

    int iFindFirst = 0, iFindLast = 0;
    int iQuoteFirst = -1, iQuoteLast = -1;
    String strTokenRep, strFormatter;

    for (int i = 0; i<charArray.length; i++) {
      iFindFirst = strFormat.indexOf(charArray[i]);
      iFindLast = strFormat.lastIndexOf(charArray[i]);
      /*Determine whether the current character occurs only once
         and whether it is within quotes
       */
      if ( (iFindFirst != -1) && (iFindFirst == iFindLast)) {
        iQuoteFirst = -1;
        iQuoteLast = -1;
        if ( (iQuoteFirst = strFormat.indexOf("'")) != -1) {
          iQuoteLast = strFormat.indexOf("'", iQuoteFirst+1);
        };

        // Without quotes both positions are -1 and the test passes; with a single quote the
        // closing position is -1 and it passes as well.
        if ( (iFindFirst <= iQuoteFirst) || (iFindFirst >= iQuoteLast)) {
          strTokenRep = String.valueOf(charArray[i]);

          strFormatter = strTokenRep + strTokenRep;
          strFormat = strFormat.replaceAll(strTokenRep, strFormatter);
        }//...End of if..then block for selection of characters not within
         // quotes
      }
    }//...End of for loop.
    return strFormat;
  }

	/**
	 * Indices into timeIntervals: TI_01_MIL 7 is 0.001 s, TI_01_SEC 10 is 1 s, TI_01_MIN 15 is 60
	 * s, TI_01_MON 28 is 31 days, TI_01_YER 31 is 366 days; TI_MAX equals the entry count, 39.
	 */
	public class TI {
	    public static final int TI_01_MIL = 7;
	    public static final int TI_01_SEC = 10;
	    public static final int TI_02_SEC = 11;
	    public static final int TI_05_SEC = 12;
	    public static final int TI_10_SEC = 13;
	    public static final int TI_20_SEC = 14;
	    public static final int TI_01_MIN = 15;
	    public static final int TI_02_MIN = 16;
	    public static final int TI_05_MIN = 17;
	    public static final int TI_10_MIN = 18;
	    public static final int TI_20_MIN = 19;
	    public static final int TI_01_HOR = 20;
	    public static final int TI_02_HOR = 21;
	    public static final int TI_06_HOR = 22;
	    public static final int TI_12_HOR = 23;

	    public static final int TI_01_DAY = 24;
	    public static final int TI_02_DAY = 25;
	    public static final int TI_05_DAY = 26;
	    public static final int TI_10_DAY = 27;

	    public static final int TI_01_MON = 28;
	    public static final int TI_02_MON = 29;
	    public static final int TI_06_MON = 30;
	    public static final int TI_01_YER = 31;
	    public static final int TI_02_YER = 32;
	    public static final int TI_05_YER = 33;
	    public static final int TI_10_YER = 34;
	    public static final int TI_20_YER = 35;
	    public static final int TI_50_YER = 36;
	    public static final int TI_100_YER = 37;
	    public static final int TI_1000_YER = 38;
	    public static final int TI_MAX = 39;

	    public TI() {
	    }
	}

	/**
	 * Three tick levels numbered 0 to 2, from minor to super.
	 */
	public class TickStyle {
	    public static final int MINOR_TICKS = 0;
	    public static final int MAJOR_TICKS = 1;
	    public static final int SUPER_TICKS = 2;

	    public TickStyle() {
	    }
	}
}
