package Milebex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

final class DateStringComparator implements Comparator
{
	private QueryBuilder owner;
	DateStringComparator(QueryBuilder owner_){owner=owner_;}

	@Override
	public final int compare(Object o1, Object o2)
	{
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		// the pattern may change.
		SimpleDateFormat df = new SimpleDateFormat();
		df.applyLocalizedPattern(owner.datePattern);
		try {
			Date firstDate = df.parse((String) o1);
			Date secondDate = df.parse((String) o2);

			//firstDate and secondDate will be the datatype of java.util.Date.
			return firstDate.before(secondDate) ? -1
					: firstDate.after(secondDate) ? 1 : 0;
		} catch (ParseException pe)
		{
			// Strings that cannot be parsed sort before all dates, and among themselves by text.
			Date firstDate = tryParse(df, (String) o1);
			Date secondDate = tryParse(df, (String) o2);
			if (firstDate != null) return 1;
			if (secondDate != null) return -1;
			return ((String) o1).compareTo((String) o2);
		}
	}

	private static Date tryParse(SimpleDateFormat df, String s)
	{
		try {
			return df.parse(s);
		} catch (ParseException pe) {
			return null;
		}
	}
}
