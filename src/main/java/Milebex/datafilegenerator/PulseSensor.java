package Milebex.datafilegenerator;

/**
 * A pulse channel: a sensor of type byte 4 that also carries its maximum frequency.
 */
final class PulseSensor extends Sensor
{
	private int maximumFrequency;

	PulseSensor(LargeDatafileGenerator generator, String sensorName, byte selectedSensorByte, String dataMode, long dataValue, long minimumDataValue, int maximumFrequency, int bitWidth)
	{
		// The type name is fixed to "Pulse"; the caller supplies the rest.
		super(generator, "Pulse", sensorName, selectedSensorByte, dataMode, dataValue, minimumDataValue, bitWidth);
		this.maximumFrequency = maximumFrequency;
	}

	/**
	 * Overrides the 0 that a plain Sensor returns.
	 */
	@Override
	byte getSensorTypeByte()
	{
		return 4;
	}

	int getMaximumFrequency()
	{
		return maximumFrequency;
	}
}
