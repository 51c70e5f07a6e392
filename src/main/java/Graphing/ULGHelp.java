package Graphing;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ULGHelp {
    public ULGHelp() {
    }

    /**
     * Builds 1970-01-01 00:00:00.000 in the default time zone, so it is local midnight and not the
     * UTC epoch unless the default zone is UTC.
     */
    public static Calendar get70s() {
        Calendar cal = Calendar.getInstance();
        cal.set(1970, 0, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Same as the no-argument form, but midnight is taken in the given zone; the zone is set
     * before the fields so they are read in that zone.
     */
    public static Calendar get70s(TimeZone tz) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(tz);
        cal.set(1970, 0, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Rounds num to the nearest multiple of mult, halves away from zero, working on the magnitude
     * so negatives mirror positives. Example: roundTo(-7, 5) gives -5, roundTo(8, 5) gives 10.
     */
    public static double roundTo(double num, double mult) {
        double r = Math.abs(num) % mult;
        // Values smaller than one step come back unchanged rather than rounding to 0 or to plus or
        // minus mult.
        if (Math.abs(num) < mult)
            return num;

        if (r < mult / 2.0) {
            return num < 0 ? num + r : num - r;
        } else
            return num < 0 ? num - (mult - r) : num + (mult - r);
    }

    /**
     * Rounds to a multiple of mult, then reformats through a DecimalFormat so drift such as
     * 1.200000001 settles to 1.2. The rounding is roundTo's, so negatives mirror positives.
     */
    public static double roundToFloatSafe(double num, double mult, DecimalFormat df) {
        if (Math.abs(num) < mult)
            return num;
        double result = roundTo(num, mult);

        DecimalFormat dm = df;
        String pattern;
        // A pattern is built from mult only when no format is passed; if getValuePattern returns
        // null, dm stays null and the NullPointerException below leaves the shifted, unformatted
        // result.
        if (df == null && (pattern = getValuePattern(mult)) != null)
            // if no DecimalFormat is provided, build one from the step value
            dm = new DecimalFormat(pattern);
        try {
            // let's emulate "round to value" that gives true value
            // we need to resolve borderline issue, like 1.200000001 when it should be 1.2
            result = mult / 10.0 + result; // emulation of rounding essentially
            result = dm.parse(dm.format(result)).doubleValue(); // emulation of rounding to appropriate number of digits,
            // which gives  "true values"
        } catch (ParseException ex) {
        } catch (NullPointerException e) {
        }
        return result;
    }


    /**
     * Turns the formatted step into a pattern with one '#' per digit, keeping separators, so 0.25
     * gives "#.##". Signs and non-breaking spaces are dropped; any other character gives null.
     */
    public static String getValuePattern(double mult) {
        String result;
        DecimalFormat df = new DecimalFormat("#,###,###.##########"); // up to 10 digits after decimal point are supported
        result = df.format(mult);
        String pattern = "";
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            switch (c) {
                case '-':
                case '\u00A0':
                    continue;
                case 'E':
                    pattern += c;
                    pattern += '0';
                    continue;
                case '.':
                case ',':
                    pattern += c;
                    continue;
                default: {
                    if (Character.isDigit(c))
                        pattern += '#';
                    else
                        return null;
                }
            }
        }
        // DecimalFormat understands only "." as a decimal point regardless
        // of appropriate decimal point character specified in symbols for Locale
        // check if pattern is "." with "," instead
        if (df.getDecimalFormatSymbols().getDecimalSeparator() == ',') {
            // In comma-decimal locales the comma becomes the pattern decimal point, because
            // patterns always use '.'.
            result = pattern.replaceAll(",", ".");
            // and if grouping is ".", put "," back in place of the grouping separators
            char[] cc = result.toCharArray();
            // When the grouping separator is '.', those positions, read from the original pattern,
            // get ',' back, which swaps the two separators.
            if (df.getDecimalFormatSymbols().getGroupingSeparator() == '.') {
                for (int i = 0; i < pattern.length(); i++) {
                    if (pattern.charAt(i) == df.getDecimalFormatSymbols().getGroupingSeparator())
                        cc[i] = ',';
                }
                result = new String(cc);
            }
        } else
            result = pattern;

        return result;
    }

    // Time values are seconds (or milliseconds) since Jan 1, 1970 00:00:00
    // in the default or the given time zone.
    public static Calendar DoubleToDateTime(double dateTime) {
        // Negative times clamp to the 1970 start instead of going before it.
        if (dateTime < 0) return get70s();
        Calendar cal = (Calendar) get70s().clone();
        // Calendar.add takes an int, so values beyond Integer.MAX_VALUE seconds are added as whole
        // minutes first and only the leftover seconds after that.
        if (dateTime > (double) Integer.MAX_VALUE) { // if more then max int value
            cal.add(Calendar.MINUTE, (int) (dateTime / 60));
            dateTime -= Math.floor(dateTime / 60) * 60;
        }
        cal.add(Calendar.SECOND, (int) dateTime);
        return cal;
    }

    public static Calendar DoubleToDateTime(double dateTime, String timeZoneName) {
        TimeZone tz = TimeZone.getTimeZone(timeZoneName);
        if (dateTime < 0) return get70s(tz);
        Calendar cal = (Calendar) get70s(tz).clone();
        // Same split into minutes then seconds as above, to keep each add within int range.
        if (dateTime > (double) Integer.MAX_VALUE) { // if more then max int value
            cal.add(Calendar.MINUTE, (int) (dateTime / 60));
            dateTime -= Math.floor(dateTime / 60) * 60;
        }
        cal.add(Calendar.SECOND, (int) dateTime);
        return cal;
    }

    public static double DateTimeToDouble(Calendar dateTime) {
        // Seconds since local 1970 midnight in the default zone, the inverse of DoubleToDateTime;
        // the fraction holds the milliseconds.
        return ((double) (dateTime.getTimeInMillis() - get70s().getTimeInMillis())) / 1000.0;
    }

    public static double DateTimeToDouble(Calendar dateTime, TimeZone tz) {
        // A null zone falls back to the calendar's own zone for the 1970 reference.
        if (tz == null) tz = dateTime.getTimeZone();
        return ((double) (dateTime.getTimeInMillis() - get70s(tz).getTimeInMillis())) / 1000.0;
    }

    public static double DateTimeToDoubleMillis(Calendar dateTime, TimeZone tz) {
        if (tz == null) tz = dateTime.getTimeZone();
        // Like DateTimeToDouble but returns milliseconds, without dividing by 1000.
        return ((double) (dateTime.getTimeInMillis() - get70s(tz).getTimeInMillis()));
    }

    public static Calendar DoubleMillisToDateTime(double dateTime, String timeZoneName) {
        TimeZone tz = TimeZone.getTimeZone(timeZoneName);
        // Negative values clamp to the 1970 start, as in the seconds version.
        if (dateTime < 0) return get70s(tz);
        Calendar cal = (Calendar) get70s(tz).clone();
        AddMillisecondsToCalendar(cal, dateTime);
        return cal;

    }

    /**
     * Adds a double millisecond count in int-sized pieces: minutes if the seconds overflow int,
     * seconds if only the milliseconds do, then the remaining milliseconds. Fractions below 1 ms
     * are dropped.
     */
    public static void AddMillisecondsToCalendar(Calendar cal, double dateTime) {
        double remainder = dateTime;
        if (Math.abs(dateTime) > (double) Integer.MAX_VALUE) {
            double seconds = dateTime / 1000.0;
            double minutes = dateTime / 60000.0;
            if (Math.abs(seconds) > (double) Integer.MAX_VALUE) {
                cal.add(Calendar.MINUTE, (int) (minutes));
                remainder = seconds - Math.floor(minutes) * 60.0;
                cal.add(Calendar.SECOND, (int) (remainder));
                remainder = dateTime - Math.floor(minutes) * 60000.0 - Math.floor(remainder) * 1000.0;
            } else {
                cal.add(Calendar.SECOND, (int) (seconds));
                remainder = dateTime - Math.floor(seconds) * 1000.0;
            }
        }
        cal.add(Calendar.MILLISECOND, (int) (remainder));
    }


    public static SimpleDateFormat GetTimeMillisecondsInstance() {
        // Takes the locale's long time pattern and adds a three-digit milliseconds field after the
        // seconds, using localized pattern letters.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG);
        String pattern = sdf.toLocalizedPattern();
        String patternSymb = sdf.getDateFormatSymbols().getLocalPatternChars();
        // localized pattern letters for seconds and milliseconds
        char dots = patternSymb.charAt(7);
        // Index 7 of the localized pattern characters is seconds and index 8 is milliseconds, in
        // the order java.text.DateFormatSymbols lists them.
        char digits = patternSymb.charAt(8);

        String dotsString = new String(new char[]{dots, dots});
        String digitsString = new String(new char[]{digits, digits, digits});
        String newPattern = "";

        int dotsPosition = pattern.indexOf(dotsString);
        // With no two-letter seconds field in the pattern, the format is returned without
        // milliseconds.
        if (dotsPosition < 0) return sdf;
        String preDots = pattern.substring(0, dotsPosition + dotsString.length());
        String postDots = pattern.substring(dotsPosition + dotsString.length(), pattern.length());
        newPattern = preDots + "." + digitsString + postDots;
        sdf.applyLocalizedPattern(newPattern);

        return sdf;

    }

    public static double[] computeSlopeAndIntercept(double x1, double x2, double y1, double y2) {
        /* line equation is y=kx+b
           so k = (y2-y1)/(x2-x1)
           b = y1-k*x1  or b=y2-k*x2

        */
        double[] result = new double[2];
        // Returns null for equal y values, giving no result for a horizontal line; equal x values
        // are not checked and yield an infinite slope.
        if (y1 == y2) return null;
        result[0] = (y2 - y1) / (x2 - x1); //slope
        result[1] = y1 - result[0] * x1;
        return result;
    }

    public static String formatSpecial(SimpleDateFormat sdf, Date dateFormatted) {
        FieldPosition fp = new FieldPosition(DateFormat.SECOND_FIELD);
        StringBuffer result = sdf.format(dateFormatted, new StringBuffer(), fp);
        // Uses the fraction of a second from ULGMarker.DateTimePartSec and inserts it, up to four
        // digits, right after the formatted seconds field.
        double[] mantisa_expon = ULGMarker.DateTimePartSec(dateFormatted.getTime());
        double fraction = mantisa_expon[1];

        // Nothing is inserted when the format has no seconds field, which leaves the field
        // position at 0 to 0.
        if (fraction > 0 && (fp.getBeginIndex() != 0 || fp.getEndIndex() != 0)) {
            DecimalFormat dm = new DecimalFormat(".####");
            String f = dm.format(fraction);
            result.insert(fp.getEndIndex(), f);
        }

        return result.toString();
    }

    /**
     * Same as formatSpecial, but a zero fraction still prints as ".0", so whole seconds keep a
     * decimal part.
     */
    public static String formatSpecialShowFractional(SimpleDateFormat sdf, Date dateFormatted) {
        FieldPosition fp = new FieldPosition(DateFormat.SECOND_FIELD);
        StringBuffer result = sdf.format(dateFormatted, new StringBuffer(), fp);
        double[] mantisa_expon = ULGMarker.DateTimePartSec(dateFormatted.getTime());
        double fraction = mantisa_expon[1];
        DecimalFormat dm;
        String f;

        if (fraction > 0 && (fp.getBeginIndex() != 0 || fp.getEndIndex() != 0)) {
            dm = new DecimalFormat(".####");
            f = dm.format(fraction);
            result.insert(fp.getEndIndex(), f);
        } else if (fraction == 0 && (fp.getBeginIndex() != 0 || fp.getEndIndex() != 0)) {
            dm = new DecimalFormat(".0###");
            f = dm.format(fraction);
            result.insert(fp.getEndIndex(), f);
        }

        return result.toString();
    }

    /**
     * The fraction is parsed with Double.parseDouble after the locale decimal separator in it is
     * replaced by '.'.
     */
    public static Date parseSpecial(SimpleDateFormat sbf, String dateFormatted) {
        /*
        finds the decimal point on the right of the rightmost colon (or dot), treats it as fraction of second,
        removes it, parses all that is left as date, and then adds fraction to seconds place
         */
        DecimalFormat dm = new DecimalFormat();
        char decP = dm.getDecimalFormatSymbols().getDecimalSeparator();
        int p = dateFormatted.lastIndexOf(':');
        if (p < 0) p = dateFormatted.lastIndexOf('.'); // no colon, fall back to the last dot
        int d = 0;
        double frac = 0;
        // Null comes back when there is no colon or dot, or when one is only at index 0; a failed
        // parse also returns null.
        if (p > 0) {
            d = dateFormatted.indexOf(decP, p);
            if (d > 0) { // there are fractions, which will be added to seconds
                String noFraction = dateFormatted.substring(0, d);
                int p2 = dateFormatted.indexOf(' ', d);
                if (p2 < 0) p2 = dateFormatted.length();
                noFraction += dateFormatted.substring(p2, dateFormatted.length());
                String fraction = dateFormatted.substring(d, p2);
                try {
                    frac = Double.parseDouble(fraction.replace(decP, '.'));
                } catch (NumberFormatException nfe) {
                }
                dateFormatted = noFraction;
            }
            Date result = null;
            try {
                result = sbf.parse(dateFormatted);
            } catch (ParseException pe) {
                return result;
            }
            if (frac > 0) {
                // A fraction below one millisecond is truncated by the long cast.
                result = new Date(result.getTime() + (long) (frac * 1000));
            }

            return result;
        } else return null;
    }

}
