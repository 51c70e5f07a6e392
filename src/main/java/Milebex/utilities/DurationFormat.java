package Milebex.utilities;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class DurationFormat
  extends NumberFormat
{
  //~ Static fields/initializers ---------------------------------------------------------------------------------------

  /** Units of duration. */
  public static final char               DAYS_TOKEN     = 'd';

  /** Units of duration. */
  public static final char               HOURS_TOKEN    = 'h';

  /** Units of duration. */
  public static final char               MINUTES_TOKEN  = 'm';

  /** Units of duration. */
  public static final char               SECONDS_TOKEN  = 's';
  protected static ResourceBundle	oswingBundle	   = ResourceBundle.getBundle("Milebex/OSwingUtilities");

  //~ Instance fields --------------------------------------------------------------------------------------------------

  private String                         pattern;
  private String                         separator;
  private boolean                        showSubseconds;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  /**
   * Creates a new DurationFormat object.
   */
  public DurationFormat()
  {
    super();
  }

  /**
   * Creates a new DurationFormat object.
   *
   * @param pattern the token pattern, e.g. tokens d, h, m, s joined by the separator
   * @param separator the separator between the tokens
   * @param showSubseconds whether seconds are shown with milliseconds
   */
  public DurationFormat(String pattern, String separator,
    boolean showSubseconds)
  {
    super();
    this.pattern	= pattern;
    this.separator	= separator;
    this.showSubseconds	= showSubseconds;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  /**
   * Formats a duration given in seconds.
   */
  @Override
public StringBuffer format(double number, StringBuffer toAppendTo,
    FieldPosition pos)
  {
    // The number is scaled to milliseconds before rounding, so 90.7 formats as 90700 ms.
    return toAppendTo.append(durationToDisplayText(Math.round(number * 1000), pattern,
        separator, showSubseconds));
  }

  /**
   * Formats a duration given in seconds.
   */
  @Override
public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
  {
    return toAppendTo.append(durationToDisplayText((number) * 1000, pattern,
			separator, showSubseconds));
  }
  
  /**
   * The unit names come from the resource bundle; a missing key throws MissingResourceException.
   */
  public String formatDurationWithLabels(long seconds, boolean includeSeconds, boolean abbreviatedUnits)
  {
    StringBuffer	buf	= new StringBuffer();
    
    String dayName = oswingBundle.getString("day");
    String daysName = oswingBundle.getString("days");
    String dayAbbr = oswingBundle.getString("day.abbrev");
    
    String hourName = oswingBundle.getString("hour");
    String hoursName = oswingBundle.getString("hours");
    String hourAbbr = oswingBundle.getString("hour.abbrev");
    
    String minuteName = oswingBundle.getString("minute");
    String minutesName = oswingBundle.getString("minutes");
    String minuteAbbr = oswingBundle.getString("minute.abbrev");
    
    String secondName = oswingBundle.getString("second");
    String secondsName = oswingBundle.getString("seconds");
    String secondAbbr = oswingBundle.getString("second.abbrev");
        
    // Splits the seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day, 1
    // hour, 1 minute, 1 second.
    long	minutes	= seconds / 60 ;
    seconds	= seconds % 60 ;
    long	hours	= minutes / 60 ;
    minutes	= minutes % 60 ;
    long	days	= hours / 24 ;
    hours	= hours % 24 ;
    
    // Zero-valued units are left out. A total of 0 (or one under a minute when seconds are
    // excluded) therefore yields an empty string.
    if(days > 0)
    {
      buf.append(String.valueOf(days));
      if(abbreviatedUnits) buf.append(dayAbbr + " ");
      else if(days == 1) buf.append(" " + dayName + " ");
      else buf.append(" " + daysName + " ");
    }
    if(hours > 0)
    {
      buf.append(String.valueOf(hours));
      if(abbreviatedUnits) buf.append(hourAbbr + " ");
      else if(hours == 1) buf.append(" " + hourName + " ");
      else buf.append(" " + hoursName + " ");
    }
    if(minutes > 0)
    {
      buf.append(String.valueOf(minutes));
      if(abbreviatedUnits) buf.append(minuteAbbr + " ");
      else if(minutes == 1) buf.append(" " + minuteName + " ");
      else buf.append(" " + minutesName + " ");
    }
    
    if(includeSeconds && seconds > 0)
    {
      buf.append(String.valueOf(seconds));
      if(abbreviatedUnits) buf.append(secondAbbr + " ");
      else if(seconds == 1) buf.append(" " + secondName + " ");
      else buf.append(" " + secondsName + " ");
    }

    // trim removes the trailing space left by the last unit appended.
    return buf.toString().trim();
  }

  /**
   * Parses a duration and returns it in seconds.
   */
  @Override
public Number parse(String source, ParsePosition parsePosition)
  {
    // Returns seconds as a Double; the ParsePosition is advanced to the end of the source.
    Number result = (Number) ((double) displayTextToDuration(source, pattern, 
    		separator) / 1000.0);
    parsePosition.setIndex(source.length());
    return result;
  }
  
  @Override
public String toString()
  {
    return (pattern);
  }

  /**
   * Converts a duration in milliseconds to display text following the given pattern.
   *
   * @param duration duration in milliseconds
   * @param format the token pattern
   * @param separator the separator between the tokens
   * @param showSubseconds whether seconds are shown with milliseconds
   *
   * @return the display text
   */
  public static String durationToDisplayText(long duration, String format,
    String separator, boolean showSubseconds)
  {
  boolean			negative			= false;
  long				days, hours, minutes, seconds, 
  						millisecs;
  DecimalFormat wholeNumberFormat, 
  						decimalFormat;
  StringTokenizer		token;
  
    days		= minutes	= 0;
    hours		= 0;
    minutes			= 0;
    seconds	= millisecs	= 0;
    wholeNumberFormat	= new DecimalFormat("#,#00");
    decimalFormat		= new DecimalFormat("00.000");
    
    if(duration < 0) negative = true;
    duration = java.lang.Math.abs(duration);
    String result = "";
    
    if(format != null && !format.equals(""))
      {
	  	// Each token is dispatched on its first character only, so "dd" and "d" both mean days.
	  	// Unknown tokens produce no output.
	  	token = new StringTokenizer(format, separator);
	  	while(token.hasMoreTokens())
	  	{
	  		switch (token.nextToken().charAt(0))
	  		{
	  		 case DAYS_TOKEN:
	  			 // Only days are measured from the whole duration. The later units subtract the
	  			 // units already printed, so leaving out a larger token folds its amount into the
	  			 // next one (pattern "h:m" gives 25 hours for 25 h).
	  			 days = TimeUnit.MILLISECONDS.toDays(duration);
	  			 // Every unit except seconds appends the separator, so a pattern that ends in a
	  			 // non-seconds token leaves a trailing separator.
	  			 result += wholeNumberFormat.format(days) + separator; 
		    	 break;
		    case HOURS_TOKEN:
		    	 // Relies on days still being 0 if the days token has not been seen yet, so tokens
		    	 // should run from the largest unit to the smallest.
		    	 hours = TimeUnit.MILLISECONDS.toHours(duration) - 
      				TimeUnit.DAYS.toHours(days);
		    	 result += wholeNumberFormat.format(hours) + separator;
		    	 break;
		    case MINUTES_TOKEN:
		    	 minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - 
      				TimeUnit.DAYS.toMinutes(days) -
      				TimeUnit.HOURS.toMinutes(hours);
		    	 result += wholeNumberFormat.format(minutes) + separator;
		    	 break;
		    case SECONDS_TOKEN:
		    	long secs = TimeUnit.MILLISECONDS.toSeconds(duration) - 
	      				TimeUnit.DAYS.toSeconds(days) -
	      				TimeUnit.HOURS.toSeconds(hours) -
	      				TimeUnit.MINUTES.toSeconds(minutes);
		    	long msecs = TimeUnit.MILLISECONDS.toMillis(duration) - 
	      				TimeUnit.DAYS.toMillis(days) -
	      				TimeUnit.HOURS.toMillis(hours) -
	      				TimeUnit.MINUTES.toMillis(minutes) -
	      				TimeUnit.SECONDS.toMillis(secs);
		    	 if(showSubseconds)
			     result += decimalFormat.format((double)secs + (msecs/1000.0));
	    		 else result += wholeNumberFormat.format(secs);
		     	 break;
	  	   }
	  	}
      }
    
    // The sign comes from the original value. The parts are computed on the absolute value and the
    // "-" is put in front.
    if(negative)
      result = "-" + result;

    return (result);
  }

  /**
   * Converts display text following the given pattern to a duration in milliseconds.
   *
   * @param duration the display text
   * @param format the token pattern
   * @param separator the separator between the tokens
   *
   * @return the duration in milliseconds
   */
  public static long displayTextToDuration(String duration, String format,
    String separator)
  {
  boolean		negative = false;
  long			milliseconds = 0;
  
    // A "-" anywhere in the text makes the result negative, and all dashes are removed before
    // splitting. A separator of "-" therefore cannot be parsed.
    if(duration.indexOf("-") >= 0) negative = true;
    duration = duration.replaceAll("-", "");
    
    if(format != null && !format.equals("") && duration != null && !duration.equals(""))
    {
    StringTokenizer formatExpression = new StringTokenizer(format, separator);
    StringTokenizer durationExpression = new StringTokenizer(duration, separator);
    while(formatExpression.hasMoreTokens())
    {
    	String formatSegment = formatExpression.nextToken();
    	// The text must have at least as many segments as the pattern, otherwise nextToken throws.
    	// Any extra segments are ignored.
    	String durationSegment = durationExpression.nextToken();
    	char segChar = formatSegment.charAt(0);
      switch(segChar)
      {
      case DAYS_TOKEN:
    	  milliseconds += TimeUnit.DAYS.toMillis(Long.valueOf(durationSegment));
           break;
      case HOURS_TOKEN:
    	  milliseconds += TimeUnit.HOURS.toMillis(Long.valueOf(durationSegment));
          break;
      case MINUTES_TOKEN:
    	  milliseconds += TimeUnit.MINUTES.toMillis(Long.valueOf(durationSegment));
          break;
      case SECONDS_TOKEN:
    	  // Seconds may carry a fraction ("05.250" adds 5250 ms). The compound += narrows the
    	  // double result back to long.
    	  milliseconds += 1000 * Double.valueOf(durationSegment);
          break;
      }
    }
    }
    
    if(negative) milliseconds = -milliseconds;
    return (milliseconds);
  }

  public String getPattern()
  {
    return pattern;
  }

  public void setPattern(String pattern)
  {
    this.pattern = pattern;
  }

  public String getSeparator()
  {
    return separator;
  }

  public void setSeparator(String separator)
  {
    this.separator = separator;
  }

  public boolean isShowSubseconds()
  {
    return showSubseconds;
  }

  public void setShowSubseconds(boolean showSubseconds)
  {
    this.showSubseconds = showSubseconds;
  }
}
