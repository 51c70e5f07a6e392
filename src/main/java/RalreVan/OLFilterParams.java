/*
 * Holds one filter's settings as a serializable bean: series and property names, a channel source,
 * serial numbers, a filter type code, an interval code and a multiplier. Each value is assigned
 * through a plain setter. getFixedSize estimates a byte size from a fixed base plus the string
 * lengths. Static helpers turn filter-type and interval codes into localized labels, which are
 * loaded from a resource bundle when the class initializes. These helpers return an empty string
 * for any code that is out of range.
 */
package RalreVan;

import java.io.Serializable;
import java.util.ResourceBundle;

public class OLFilterParams
	implements Serializable
{
	private String rawSeries;
	private String propertyName;
	private String channelSource;
	private int serialNumber;
	private int subSerialNumber;
	private String resultantSeries;
	private int filterType;
	private int enumeratedInterval;
	private short multiplier;
	/**
	 * Stamped once from System.nanoTime() at construction, and no setter exists. Deserialization
	 * restores the stored value instead of stamping a new one.
	 */
	private long uniqueId = System.nanoTime();
	
	/**
	 * Must stay above the label arrays, because static fields initialize in source order and those
	 * arrays read this bundle. A missing bundle or key makes class initialization fail with
	 * MissingResourceException.
	 */
	static private ResourceBundle resourceBundle =
		ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
	
	public OLFilterParams()
	{
	}

	/**
	 * Arguments pass straight through the setters with no validation.
	 */
	public OLFilterParams(String rawSeries,
						  String propertyName,
						  String channelSource,
						  int serialNumber,
						  int subSerialNumber,
						  String resultantSeries,
						  int filterType,
						  short multiplier,
						  int enumeratedInterval)
	{
		setRawSeries(rawSeries);
		setPropertyName(propertyName);
		setChannelSource(channelSource);
		setSerialNumber(serialNumber);
		setSubSerialNumber(subSerialNumber);
		setResultantSeries(resultantSeries);
		setFilterType(filterType);
		setMultiplier(multiplier);
		setEnumeratedInterval(enumeratedInterval);
	}

	public int getFixedSize()
	{
		// The base is 54 bytes (12 * 4 + 6), plus the default-charset byte length of each non-null
		// string field, while null strings add nothing. Example: rawSeries "abc" with the other
		// three strings null gives 54 + 3 = 57.
		int nSize = 12 * 4 + 6;
		if(rawSeries != null)
			nSize += rawSeries.getBytes().length;
		if(channelSource != null)
			nSize += channelSource.getBytes().length;
		if(propertyName != null)
			nSize += propertyName.getBytes().length;
		if(resultantSeries != null)
			nSize += resultantSeries.getBytes().length;
		
		return nSize;
	}


	/**
	 * Read-only: there is no matching setter.
	 */
	public long getUniqueID()
	{
		return uniqueId;
	}
	
	public void setRawSeries(String rawSeries)
	{
		this.rawSeries = rawSeries;
	}
	
	public String getRawSeries()
	{
		return rawSeries;
	}
	
	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}
	
	public String getPropertyName()
	{
		return propertyName;
	}
	
	public void setChannelSource(String channelSource)
	{
		this.channelSource = channelSource;
	}
	
	public String getChannelSource()
	{
		return channelSource;
	}
	
	public void setResultantSeries(String resultantSeries)
	{
		this.resultantSeries = resultantSeries;
	}
	
	public String getResultantSeries()
	{
		return resultantSeries;
	}
	
	public void setSerialNumber(int serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public int getSerialNumber()
	{
		return serialNumber;
	}
	
	public void setSubSerialNumber(int subSerialNumber)
	{
		this.subSerialNumber = subSerialNumber;
	}
	
	public int getSubSerialNumber()
	{
		return subSerialNumber;
	}
	
	public void setFilterType(int filterType)
	{
		this.filterType = filterType;
	}
	
	public int getFilterType()
	{
		return filterType;
	}
	
	public void setEnumeratedInterval(int enumeratedInterval)
	{
		this.enumeratedInterval = enumeratedInterval;
	}
	
	public int getEnumeratedInterval()
	{
		return enumeratedInterval;
	}
	
	public void setMultiplier(short multiplier)
	{
		this.multiplier = multiplier;
	}
	
	public short getMultiplier()
	{
		return multiplier;
	}

	/**
	 * The position in this array is the filterType code, from 0 (maximum) to 11 (count of events).
	 */
	private static final String[] filterNames =
	{
		resourceBundle.getString("filter.name.maximum"),
		resourceBundle.getString("filter.name.minimum"),
		resourceBundle.getString("filter.name.average"),
		resourceBundle.getString("filter.name.percent.high"),
		resourceBundle.getString("filter.name.percent.low"),
		resourceBundle.getString("filter.name.time.high"),
		resourceBundle.getString("filter.name.time.low"),
		resourceBundle.getString("filter.name.number.state.changes"),
		resourceBundle.getString("filter.name.number.high.to.low"),
		resourceBundle.getString("filter.name.number.low.to.high"),
		resourceBundle.getString("filter.name.sum.of.event.values"),
		resourceBundle.getString("filter.name.count.of.events"),
	};
	
	/**
	 * Checked against the array length, so negative or too-large codes give "" instead of
	 * throwing.
	 */
	public static String filterTypeString(int filterType)
	{
		if (filterType >= 0 && filterType < filterNames.length)
			return filterNames[filterType];
		else
			return "";
	}

	/**
	 * Codes 0 to 3 map to day, hour, minute and second, in that order.
	 */
	private static final String[] intervalNames =
	{
		resourceBundle.getString("day"),
		resourceBundle.getString("hour"),
		resourceBundle.getString("minute"),
		resourceBundle.getString("second"),
	};

	/**
	 * The literal bound 4 equals the length of intervalNames and intervalPluralNames.
	 */
	public static String intervalString(int enumeratedInterval)
	{
		if (enumeratedInterval >= 0 && enumeratedInterval < 4)
			return intervalNames[enumeratedInterval];
		else
			return "";
	}
	
	/**
	 * Reads intervalPluralNames, which is declared further down; it is already filled, because
	 * class initialization completes before any static method runs.
	 */
	public static String intervalPluralString(int enumeratedInterval)
	{
		if (enumeratedInterval >= 0 && enumeratedInterval < 4)
			return intervalPluralNames[enumeratedInterval];
		else
			return "";
	}
	
	/**
	 * Must keep the same index order as intervalNames, so that one code gives the matching
	 * singular and plural labels.
	 */
	private static final String[] intervalPluralNames =
	{
		resourceBundle.getString("days"),
		resourceBundle.getString("hours"),
		resourceBundle.getString("minutes"),
		resourceBundle.getString("seconds"),
	};
}
