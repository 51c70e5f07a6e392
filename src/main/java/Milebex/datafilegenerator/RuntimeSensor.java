/*
 * A channel whose type name is "Runtime". It adds nothing to Sensor, so its type byte stays 0.
 */
package Milebex.datafilegenerator;

/**
 * A runtime channel.
 */
final class RuntimeSensor extends Sensor
{
	RuntimeSensor(LargeDatafileGenerator generator, String sensorName, byte selectedSensorByte, String dataMode, long dataValue, long minimumDataValue, int bitWidth)
	{
		super(generator, "Runtime", sensorName, selectedSensorByte, dataMode, dataValue, minimumDataValue, bitWidth);
	}
}
