package RalreVan;

import interfaces.SensorListInterface;

import java.util.ArrayList;

// OLoggerChannelSensors Object
public class OLoggerChannels$OLoggerChannel$OLoggerChannelSensors
{
	private OLoggerChannels$OLoggerChannel ch_owner_olc;
	private OExternalSensor.SENSOR_TYPE ch_stype;
	private OExternalSensor.SENSOR_SOURCE ch_sensor_source;
	private OLoggerChannels$OLoggerChannel ch_olchannel;

	public OLoggerChannels$OLoggerChannel$OLoggerChannelSensors(OLoggerChannels$OLoggerChannel owner_ch, OLoggerChannels$OLoggerChannel olchannel)
	{
		ch_owner_olc = owner_ch;
		new ArrayList();
		setOLoggerChannel(olchannel);
	}

	public OLoggerChannels$OLoggerChannel$OLoggerChannelSensors(OLoggerChannels$OLoggerChannel owner_ch, OLoggerChannels$OLoggerChannel olchannel, OExternalSensor.SENSOR_TYPE stype)
	{
		ch_owner_olc = owner_ch;
		new ArrayList();
		setOLoggerChannel(olchannel);
		setSensorType(stype);
	}

	public OLoggerChannels$OLoggerChannel$OLoggerChannelSensors(OLoggerChannels$OLoggerChannel owner_ch, OLoggerChannels$OLoggerChannel olchannel, OExternalSensor.SENSOR_TYPE stype, OExternalSensor.SENSOR_SOURCE nsource)
	{
		ch_owner_olc = owner_ch;
		new ArrayList();
		setOLoggerChannel(olchannel);
		setSensorType(stype);
		setSensorSource(nsource);
	}
	
	/**
	 * Builds a fresh list on each call; for an external channel it holds every pool sensor whose
	 * channel type equals this entry's sensor type.
	 */
	public ArrayList getExternalSensors() 
	{
		ArrayList sensor_lst = new ArrayList();
		int nIndex = 0;
		if (ch_olchannel.getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL)
		{
			// find corresponding sensors in the source pool and return them
			for(OExternalSensor sensor_obj: getOLoggerChannel().getOLoggerChannels().getExternalSensors())
			{
				if (sensor_obj.getChannelType() == this.getSensorType())
				{
					// Overwrites each matching sensor's position with its rank among the matches,
					// starting at 0, so positions shift if the pool order or the type changes.
					sensor_obj.setPosition(nIndex++);
					sensor_lst.add(sensor_obj);	
				}	
			}
		}
		else
		{
			// A channel in any other mode yields exactly one element, the internal sensor, which
			// may be null if none was set.
			sensor_lst.add(ch_owner_olc.getInternalSensor());
		}

		return sensor_lst;
	}

	/**
	 * Searches only the sensors this entry currently resolves to, not the whole pool.
	 */
	public OExternalSensor getSensorObject(int nID)
	{
		ArrayList<OExternalSensor> templist = this.getExternalSensors();
		OExternalSensor [] sensor_lst = new OExternalSensor[templist.size()];
		OExternalSensor [] actual_lst = templist.toArray(sensor_lst);
		return SensorListInterface.useInstance().getSensorObject(actual_lst, nID);
	}
	/**
	 * Deliberately does nothing; the list is always derived from the channel's pool.
	 */
	public void setExternalSensors(ArrayList external_sensors) {
		// Ignore method
	}

	public OExternalSensor.SENSOR_TYPE getSensorType() {
		return ch_stype;
	}
	public void setSensorType(OExternalSensor.SENSOR_TYPE ch_stype) {
		this.ch_stype = ch_stype;
	}

	public OLoggerChannels$OLoggerChannel getOLoggerChannel() {
		return ch_olchannel;
	}

	public void setOLoggerChannel(OLoggerChannels$OLoggerChannel _olc_channel) {
		this.ch_olchannel = _olc_channel;
	}

	public OExternalSensor.SENSOR_SOURCE getSensorSource() {
		return ch_sensor_source;
	}

	public void setSensorSource(OExternalSensor.SENSOR_SOURCE ch_sensor_source) {
		this.ch_sensor_source = ch_sensor_source;
	}
	
}
