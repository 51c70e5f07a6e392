package Milebex.launch;

import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;

/**
 * A mutable bundle with public fields and no defaults beyond Java's null and false.
 */
public class SensorChangeObject$SensorState
{
    public boolean isEnabled;

    public AdvancedSensorDetails sensorDetails;

    public SensorPanel sensorPanel;

    public OExternalSensor sensor;

    public OExternalSensor.SENSOR_TYPE sensorType;
}
