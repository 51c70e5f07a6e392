package beltarix.hobonodemanager.charts;

import beltarix.hobonodemanager.charts.types.chartRecord;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The chart records of the real-time charts, kept by the key "ID_TYPE" (upper case), for example
 * "1234567-1_SENSOR" or "1234567-1_MEASUREMENT".
 */
public class LocalChartArray
{
	public static Hashtable vecLocalCharts = new Hashtable();

	private static String key(String id, String type)
	{
		return (id + "_" + type).toUpperCase();
	}

	public static chartRecord createChartRecord()
	{
		return new chartRecord();
	}

	public static chartRecord getChartRecord(String id, String type)
	{
		return (chartRecord) vecLocalCharts.get(key(id, type));
	}

	public static void putChartRecord(String id, String type, chartRecord record)
	{
		vecLocalCharts.put(key(id, type), record);
	}

	public static void delete(String id, String type)
	{
		vecLocalCharts.remove(key(id, type));
	}

	public static int getArraySize()
	{
		return vecLocalCharts.size();
	}

	public static int getCountOfSensorCharts()
	{
		int count = 0;
		for (Iterator it = vecLocalCharts.keySet().iterator(); it.hasNext();)
		{
			if (((String) it.next()).endsWith("_SENSOR"))
			{
				count++;
			}
		}
		return count;
	}
}
