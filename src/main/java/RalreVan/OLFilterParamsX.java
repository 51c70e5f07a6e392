/*
 * Holds the same filter fields as OLFilterParams, with the same size estimate and localized label
 * helpers, and adds a fixed serialVersionUID and an ObjectId field. Every constructor gives a
 * fresh System.nanoTime() unique id. The field-by-field and copy constructors both go through
 * populate, which stamps the id and then assigns each field by its setter. The copy constructor
 * reads each value from an OLFilterParams getter, so the new object gets its own unique id rather
 * than the source's. No constructor assigns the object id, so only setObjectId sets it.
 */
package RalreVan;

import java.io.Serializable;
import java.util.ResourceBundle;

public class OLFilterParamsX 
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
	 * There is no field initializer; the default constructor and populate each assign this value.
	 */
	private long uniqueId;
	
	/**
	 * Declared before the label arrays, since static fields initialize in source order and the
	 * arrays read this bundle; a missing bundle or key fails class initialization.
	 */
	static private ResourceBundle resourceBundle =
		ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
	
	/**
	 * Keeps serialized forms readable across rebuilds while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 7L;
	/**
	 * Null until setObjectId is called.
	 */
	private ObjectId objectId;
	
	public OLFilterParamsX()
	{
		// Strings stay null and numbers zero, so getFixedSize returns the bare 54.
		uniqueId = System.nanoTime();
	}

	public OLFilterParamsX(String rawSeries,
						  String propertyName,
						  String channelSource,
						  int serialNumber,
						  int subSerialNumber,
						  ObjectId objectId,
						  String resultantSeries,
						  int filterType,
						  short multiplier,
						  int enumeratedInterval)
	{
		// populate takes no object id, so objectId stays null after this constructor.
		populate(rawSeries, propertyName, channelSource,
				serialNumber, subSerialNumber, resultantSeries,
				filterType, multiplier, enumeratedInterval);
	}
	
	/**
	 * The source must be non-null; each value is read through its getter, and a new unique id is
	 * drawn.
	 */
	public OLFilterParamsX(OLFilterParams filterParams)
	{
		populate(filterParams.getRawSeries(), filterParams.getPropertyName(),
				filterParams.getChannelSource(), filterParams.getSerialNumber(),
				filterParams.getSubSerialNumber(), filterParams.getResultantSeries(),
				filterParams.getFilterType(), filterParams.getMultiplier(),
				filterParams.getEnumeratedInterval());
	}

	/**
	 * Stamps the unique id before assigning fields, and no argument is validated.
	 */
	private void populate(String rawSeries, String propertyName,
			String channelSource, int serialNumber, int subSerialNumber,
			String resultantSeries, int filterType, short multiplier,
			int enumeratedInterval)
	{
		uniqueId = System.nanoTime();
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
		// Same rule as OLFilterParams: base 54 plus the byte length of each non-null string.
		// Example: rawSeries "ab" and resultantSeries "xyz" give 54 + 2 + 3 = 59.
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
	 * The index is the filterType code from 0 to 11; the order must match OLFilterParams so that
	 * both classes label a code the same way.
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
	 * Any code outside 0 to 11 returns "" instead of throwing.
	 */
	public static String filterTypeString(int filterType)
	{
		if (filterType >= 0 && filterType < filterNames.length)
			return filterNames[filterType];
		else
			return "";
	}

	/**
	 * Codes 0 to 3 map to day, hour, minute and second.
	 */
	private static final String[] intervalNames =
	{
		resourceBundle.getString("day"),
		resourceBundle.getString("hour"),
		resourceBundle.getString("minute"),
		resourceBundle.getString("second"),
	};
	
	/**
	 * The bound 4 is written as a literal and equals the array length.
	 */
	public static String intervalString(int enumeratedInterval)
	{
		if (enumeratedInterval >= 0 && enumeratedInterval < 4)
			return intervalNames[enumeratedInterval];
		else
			return "";
	}
	
	/**
	 * Uses the plural array declared below, which is filled before any static call can run.
	 */
	public static String intervalPluralString(int enumeratedInterval)
	{
		if (enumeratedInterval >= 0 && enumeratedInterval < 4)
			return intervalPluralNames[enumeratedInterval];
		else
			return "";
	}
	
	/**
	 * Same index order as intervalNames.
	 */
	private static final String[] intervalPluralNames =
	{
		resourceBundle.getString("days"),
		resourceBundle.getString("hours"),
		resourceBundle.getString("minutes"),
		resourceBundle.getString("seconds"),
	};

	public ObjectId getObjectId()
	{
		return objectId;
	}
	
	/**
	 * This is the only place that assigns objectId.
	 */
	public void setObjectId(ObjectId objectId)
	{
		this.objectId = objectId;
	}
}
