package Milebex.alarms;

import RalreVan.ILaunchSensorView;

/**
 * An entry of the alarm channel list: the alarm channel, the text shown for it and its sensor ID
 * (several thermocouples of one type can be listed, told apart by their sensor ID).
 */
public class AlarmSensorListItem
{
    private ILaunchSensorView sensor;
    private String text;
    private int sensorID;

    public AlarmSensorListItem(ILaunchSensorView sensor, String text, int sensorID)
    {
        this.sensor = sensor;
        this.text = text;
        this.sensorID = sensorID;
    }

    public ILaunchSensorView getSensor()
    {
        return sensor;
    }

    public int getSensorID()
    {
        return sensorID;
    }

    /**
     * The list renderer shows this text, so it is what users see; the sensor ID is not part of it.
     */
    @Override
    public String toString()
    {
        return text;
    }
}
