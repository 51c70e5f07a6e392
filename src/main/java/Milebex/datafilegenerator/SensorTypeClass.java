package Milebex.datafilegenerator;

import javax.swing.JDialog;

/**
 * Channel type combo box entry: the type name, and the dialog that sets up a sensor of that type
 * (null for types without one). The list shows the name.
 */
final class SensorTypeClass
{
	private String sensorName;
	/**
	 * Null for types without a setup dialog; read directly, as there is no getter.
	 */
	JDialog sensorDialog;

	SensorTypeClass(LargeDatafileGenerator generator, String sensorName, JDialog sensorDialog)
	{
		this.sensorName = sensorName;
		this.sensorDialog = sensorDialog;
	}

	String getSensorName()
	{
		return sensorName;
	}

	/**
	 * The combo box shows this name.
	 */
	@Override
	public final String toString()
	{
		return sensorName;
	}
}
