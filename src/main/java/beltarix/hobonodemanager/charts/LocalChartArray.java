package beltarix.hobonodemanager.charts;

import java.util.Hashtable;
import java.util.Iterator;

import beltarix.hobonodemanager.charts.types.chartRecord;

/**
 * The real-time charts that are open, each under the key of its sensor or measurement and its
 * chart mode (SENSOR, MEASUREMENT, NODE...): "ID_MODE", upper case.
 */
public class LocalChartArray
{
	/** The chart records by key "ID_MODE" */
	public static Hashtable vecLocalCharts = new Hashtable();

	/**
	 * Made when the observation processing starts, after the manager has made the charts of its
	 * plotted sensors: it keeps them (RealTimeCharts.shutdownPlots empties the array on closing).
	 */
	public LocalChartArray()
	{
	}

	/**
	 * Upper case makes keys independent of the case given: ("t1", "sensor") and ("T1", "SENSOR")
	 * both give "T1_SENSOR".
	 */
	private static String key(String id, String mode)
	{
		return (id + "_" + mode).toUpperCase();
	}

	/** A new, empty chart record */
	public static chartRecord createChartRecord()
	{
		return new chartRecord();
	}

	/** The chart record of the id and chart mode, or null */
	public static chartRecord getChartRecord(String id, String mode)
	{
		return (chartRecord) vecLocalCharts.get(key(id, mode));
	}

	/** Keeps the chart record under the id and chart mode, in place of any before */
	public static void putChartRecord(String id, String mode, chartRecord record)
	{
		vecLocalCharts.put(key(id, mode), record);
	}

	/** Drops the chart record of the id and chart mode */
	public static void delete(String id, String mode)
	{
		vecLocalCharts.remove(key(id, mode));
	}

	/** The number of charts */
	public static int getArraySize()
	{
		return vecLocalCharts.size();
	}

	/** The number of sensor charts (mode SENSOR) */
	public static int getCountOfSensorCharts()
	{
		int count = 0;
		for (Iterator it = vecLocalCharts.keySet().iterator(); it.hasNext();)
		{
			// Counts by key suffix, which matches whatever case the mode was given in, since key
			// upper-cases it.
			if (((String) it.next()).endsWith("_SENSOR"))
			{
				count++;
			}
		}
		return count;
	}
}
