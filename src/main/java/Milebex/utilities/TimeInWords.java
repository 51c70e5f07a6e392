package Milebex.utilities;

/**
 * Utility class for describing time differences in words.
 */
public class TimeInWords
{
	private TimeInWords()
	{
	}
	
	/**
	 * Generates a natural language description of the
	 * number of minutes between two dates, accurate
	 * to the nearest second.
	 * @param from_time the start time in milliseconds from Jan. 1, 1970
	 * @param to_time the end time in milliseconds from Jan. 1, 1970
	 * @param include_seconds whether or not to include seconds in description
	 * @return a natural language description of the number of minutes between two dates
	 * @see Math#round(double)
	 */
	public static String distanceOfTimeInWords(long from_time, long to_time, boolean include_seconds)
	{
		// Both times are cut to whole seconds first, so sub-second parts never count; 1999 ms and
		// 1000 ms both give 1 second.
		from_time = from_time/1000;
		to_time = to_time/1000;
		// Integer division of the second count floors to whole minutes, so 119 seconds gives 1
		// minute; Math.round gets an already whole value and changes nothing.
		int distance_in_minutes = java.lang.Math.round(Math.abs(to_time-from_time)/60);
		int distance_in_seconds = java.lang.Math.round(Math.abs(to_time-from_time));
		
		// Up to 119 seconds lands here, and the seconds breakdown says "1 minute" for anything
		// from 60 to 119 seconds.
		if(distance_in_minutes <= 1)
		{
			if(!include_seconds)
			{
				return (distance_in_minutes == 0) ? "less than a minute" : "1 minute";
			}
			else
			{
				if(distance_in_seconds <=4)
				{
					return "less than 5 seconds";
				}
				else if(distance_in_seconds <=9)
				{
					return "less than 10 seconds";
				}
				else if(distance_in_seconds <=19)
				{
					return "less than 20 seconds";
				}
				else if(distance_in_seconds <=39)
				{
					return "half a minute";
				}
				else if(distance_in_seconds <=59)
				{
					return "less than a minute";
				}
				else
				{
					return "1 minute";
				}
			}
		}
		else if(distance_in_minutes <= 44)
		{
			return distance_in_minutes + " minutes";
		}
		else if(distance_in_minutes <= 89)
		{
			return "about 1 hour";
		}
		else if(distance_in_minutes <= 1439)
		{
			// Hours are rounded to the nearest whole, e.g. 150 minutes gives 2.5 and prints "about
			// 3 hours".
			return "about " + java.lang.Math.round((new Integer(distance_in_minutes)).floatValue()/60.0) + " hours";
		}
		else if(distance_in_minutes <= 2879)
		{
			return "1 day";
		}
		else if(distance_in_minutes <= 43199)
		{
			// Days are 1440 minutes, rounded; 2880 minutes prints "about 2 days".
			return "about " + java.lang.Math.round((new Integer(distance_in_minutes)).floatValue()/1440.0) + " days";
		}
		else if(distance_in_minutes <= 86399)
		{
			return "about 1 month";
		}
		else if(distance_in_minutes <= 525959)
		{
			// Months count as 30 days (43200 minutes), so 100000 minutes prints "about 2 months".
			return "about " + java.lang.Math.round((new Integer(distance_in_minutes)).floatValue()/43200.0) + " months";
		}
		else if(distance_in_minutes <= 1051919)
		{
			return "about 1 year";
		}
		else
		{
			// Years count as 525960 minutes, 365.25 days, rounded, so 1.6 years prints "over 2
			// years".
			return "over " + java.lang.Math.round((new Integer(distance_in_minutes)).floatValue()/525960.0) + " years";
		}
	}
}
