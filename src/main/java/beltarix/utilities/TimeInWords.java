/*
 * Turns the gap between two millisecond timestamps into a localized phrase in minutes, hours,
 * days, months or years ago, picking the bucket from the whole-minute difference.
 */
package beltarix.utilities;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class TimeInWords {
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private TimeInWords() {
	}

	public static String distanceOfTimeInWords(long fromDate, long toDate, boolean includeSeconds) {
		int m;
		int s;
		long from = fromDate / 1000;
		long to = toDate / 1000;

		// Both timestamps are truncated to seconds and the difference is made absolute, so
		// argument order does not matter and m is whole minutes, rounded down.
		m = Math.round(Math.abs(to - from) / 60);
		s = Math.round(Math.abs(to - from));

		if (m <= 1) {
			if (!includeSeconds) {
				return (m == 0) ? hobonodedialogBundle.getString("less.than.a.min.ago") : hobonodedialogBundle.getString("1.minute.ago");
			}
			// The finer second buckets apply only when includeSeconds is true and the gap is at
			// most one minute.
			if (s <= 4) {
				return hobonodedialogBundle.getString("less.than.5.sec.ago");
			} else if (s <= 9) {
				return hobonodedialogBundle.getString("less.than.10.sec.ago");
			} else if (s <= 19) {
				return hobonodedialogBundle.getString("less.than.20.sec.ago");
			} else if (s <= 39) {
				return hobonodedialogBundle.getString("half.a.minute.ago");
			} else if (s <= 59) {
				return hobonodedialogBundle.getString("less.than.a.min.ago");
			}
			return hobonodedialogBundle.getString("1.minute.ago");
		} else if (m <= 44) {
			return MessageFormat.format(hobonodedialogBundle.getString("0.minutes.ago"), m);
		} else if (m <= 89) {
			return hobonodedialogBundle.getString("about.1.hour.ago");
		} else if (m <= 1439) {
			// Hours are rounded to the nearest whole number: 150 minutes gives 2.5, shown as 3
			// hours.
			return MessageFormat.format(hobonodedialogBundle.getString("about.0.hours.ago"), Math.round(new Integer(m).floatValue() / 60.0));
		} else if (m <= 2879) {
			return hobonodedialogBundle.getString("1.day.ago");
		} else if (m <= 43199) {
			return MessageFormat.format(hobonodedialogBundle.getString("about.0.days.ago"), Math.round(new Integer(m).floatValue() / 1440.0));
		} else if (m <= 86399) {
			return hobonodedialogBundle.getString("about.1.month.ago");
		} else if (m <= 525959) {
			return MessageFormat.format(hobonodedialogBundle.getString("about.0.months.ago"), Math.round(new Integer(m).floatValue() / 43200.0));
		} else if (m <= 1051919) {
			return hobonodedialogBundle.getString("about.1.year.ago");
		}
		return MessageFormat.format(hobonodedialogBundle.getString("over.0.years.ago"), Math.round(new Integer(m).floatValue() / 525960.0));
	}
}
