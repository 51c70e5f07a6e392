package Milebex.datapusher;

import java.util.BitSet;
import java.util.Calendar;

/**
 * A five-field cron schedule (minute, hour, day of month, month, day of week with Sunday 0), each
 * field "*", a number, a range "a-b", a step "*&#47;n" or "a-b/n", or a comma list of those.
 */
public class Crontab
{
	/**
	 * Bounds in field order; day of week runs 0 to 6 with Sunday 0.
	 */
	private static final int[] MIN = { 0, 0, 1, 1, 0 };
	private static final int[] MAX = { 59, 23, 31, 12, 6 };

	private BitSet[] fields = new BitSet[5];

	/**
	 * @throws IllegalArgumentException when the schedule has not five fields or a field does not
	 * parse
	 */
	public Crontab(String schedule)
	{
		String[] parts = schedule.trim().split("\\s+");
		if (parts.length != 5)
		{
			throw new IllegalArgumentException("A cron schedule has five fields: " + schedule);
		}
		for (int i = 0; i < 5; i++)
		{
			fields[i] = parseField(parts[i], MIN[i], MAX[i]);
		}
	}

	private static BitSet parseField(String field, int min, int max)
	{
		BitSet values = new BitSet(max + 1);
		for (String item : field.split(","))
		{
			int step = 1;
			int slash = item.indexOf('/');
			if (slash >= 0)
			{
				// A bare number with a step runs to the field's maximum: minute "5/20" gives 5, 25
				// and 45.
				step = Integer.parseInt(item.substring(slash + 1));
				item = item.substring(0, slash);
			}
			int from;
			int to;
			if (item.equals("*"))
			{
				from = min;
				to = max;
			}
			else if (item.indexOf('-') > 0)
			{
				from = Integer.parseInt(item.substring(0, item.indexOf('-')));
				to = Integer.parseInt(item.substring(item.indexOf('-') + 1));
			}
			else
			{
				from = Integer.parseInt(item);
				to = (slash >= 0) ? max : from;
			}
			// A leading minus is not a range, so "-1" parses as a number and fails here. Bad
			// numbers throw NumberFormatException, itself an IllegalArgumentException.
			if (from < min || to > max || from > to || step < 1)
			{
				throw new IllegalArgumentException("Cron field out of range: " + field);
			}
			for (int value = from; value <= to; value += step)
			{
				values.set(value);
			}
		}
		return values;
	}

	/**
	 * True when the current minute is one of the schedule's.
	 */
	public boolean mayRunNow()
	{
		Calendar now = Calendar.getInstance();
		// All five must match, day of month and day of week included. Calendar months start at 0
		// and its Sunday is 1, hence the shifts.
		return fields[0].get(now.get(Calendar.MINUTE))
			&& fields[1].get(now.get(Calendar.HOUR_OF_DAY))
			&& fields[2].get(now.get(Calendar.DAY_OF_MONTH))
			&& fields[3].get(now.get(Calendar.MONTH) + 1)
			&& fields[4].get(now.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
