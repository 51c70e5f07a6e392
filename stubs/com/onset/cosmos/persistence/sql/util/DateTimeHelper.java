// Stands in for the persistence library's DateTimeHelper: times are stored as epoch milliseconds.
package com.onset.cosmos.persistence.sql.util;

public class DateTimeHelper
{
	public static long getUnixTime()
	{
		return System.currentTimeMillis();
	}
}
