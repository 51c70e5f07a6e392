package Milebex.datafilegenerator;

/**
 * One channel of the generated file: its type and sensor name, the selector byte written to the
 * header, how its values are made (data mode, maximum and minimum value) and its bit width.
 */
class Sensor
{
	private String sensorType;
	private String sensorName;
	private byte selectedSensorByte;
	private String dataMode;
	private long dataValue;
	private long minimumDataValue;
	private int bitWidth;
	/**
	 * Starts false; only setEnabled changes it.
	 */
	private boolean enabled;

	Sensor(LargeDatafileGenerator generator, String sensorType, String sensorName, byte selectedSensorByte, String dataMode, long dataValue, long minimumDataValue, int bitWidth)
	{
		this.sensorType = sensorType;
		this.sensorName = sensorName;
		this.selectedSensorByte = selectedSensorByte;
		this.dataMode = dataMode;
		this.dataValue = dataValue;
		this.minimumDataValue = minimumDataValue;
		this.bitWidth = bitWidth;
	}

	String getSensorType()
	{
		return sensorType;
	}

	String getSensorName()
	{
		return sensorName;
	}

	byte getSelectedSensorByte()
	{
		return selectedSensorByte;
	}

	/**
	 * A plain sensor reports 0; subclasses such as PulseSensor override this.
	 */
	byte getSensorTypeByte()
	{
		return 0;
	}

	String getDataMode()
	{
		return dataMode;
	}

	long getDataValue()
	{
		return dataValue;
	}

	long getMinimumDataValue()
	{
		return minimumDataValue;
	}

	int getBitWidth()
	{
		return bitWidth;
	}

	boolean getEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
