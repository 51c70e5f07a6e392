package RalreVan;

import interfaces.SensorListInterface;

import java.util.ArrayList;

// OLoggerChannel Object
public class OLoggerChannels$OLoggerChannel
{
	private OLoggerChannels channels;
	private OExternalSensor.CHANNEL_MODE channelMode;
	private OExternalSensor internalSensor;
	private ArrayList sensors;
	private OLoggerChannels ownerChannels;
	
	public OLoggerChannels$OLoggerChannel(OLoggerChannels olChannels, OLoggerChannels olc_list)
	{
		ownerChannels = olChannels;
		sensors = new ArrayList();
		
		// set olc_list 
		this.setOLoggerChannels(olc_list);
	}

	/**
	 * The first argument is used for sensor lookups and the second is stored as the channel list;
	 * addChannel passes the same object for both.
	 */
	public OLoggerChannels$OLoggerChannel(OLoggerChannels olChannels, OLoggerChannels olc_list, OExternalSensor.CHANNEL_MODE channelMode)
	{
		ownerChannels = olChannels;
		sensors = new ArrayList();
		// set olc_list 
		this.setOLoggerChannels(olc_list);
		setChannelMode(channelMode);
	}
	
	public OLoggerChannels$OLoggerChannel(OLoggerChannels olChannels, OLoggerChannels olc_list, OExternalSensor.CHANNEL_MODE cMode, OExternalSensor[] sensor_list)
	{
		ownerChannels = olChannels;
		sensors = new ArrayList();
		
		// set olc_list 
		this.setOLoggerChannels(olc_list);
		setChannelMode(cMode);
		
		// set sensor list
		olChannels.setExternalSensors(sensor_list);
	}

	/**
	 * The new entry receives this channel as both owner and channel, and is appended to this
	 * channel's sensor list.
	 */
	public OLoggerChannels$OLoggerChannel$OLoggerChannelSensors addSensor(OExternalSensor.SENSOR_TYPE stype, OExternalSensor.SENSOR_SOURCE nsource) 
	{
		OLoggerChannels$OLoggerChannel$OLoggerChannelSensors olcs = new OLoggerChannels$OLoggerChannel$OLoggerChannelSensors(this ,this, stype, nsource);
		this.getOLoggerChannelSensors().add(olcs);
		return olcs;
	}
	
	public OExternalSensor getSensorObject(int nID)
	{
		OExternalSensor sensor_obj = null;
		if (getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL)
		{
			// External lookups go through the owner's pool; any other mode returns the internal
			// sensor and ignores the ID.
			sensor_obj = SensorListInterface.useInstance().getSensorObject(ownerChannels.getExternalSensors(), nID);
		}
		else
		{
			sensor_obj = getInternalSensor();
		}
		
		return sensor_obj;
	}

	public OExternalSensor.CHANNEL_MODE getChannelMode() {
		return channelMode;
	}

	public void setChannelMode(OExternalSensor.CHANNEL_MODE nchannel_mode) {
		this.channelMode = nchannel_mode;
	}

	public ArrayList getOLoggerChannelSensors() {
		return sensors;
	}

	public void setOLoggerChannelSensors(ArrayList newList) {
		this.sensors = newList;
	}

	public OLoggerChannels getOLoggerChannels() {
		return channels;
	}

	public void setOLoggerChannels(OLoggerChannels loggerChannels) {
		this.channels = loggerChannels;
	}

	public OExternalSensor getInternalSensor() {
		return internalSensor;
	}

	public void setInternalSensor(OExternalSensor _internal_sensor) {
		this.internalSensor = _internal_sensor;
	}
	
}
