/*
 * Groups a logger's channels with a pool of external sensors, and resolves which sensor objects
 * each channel and sensor slot refers to. OLoggerChannels owns a raw list of OLoggerChannel
 * entries and the sensor array. Each OLoggerChannel has a list of OLoggerChannelSensors slots.
 * Lookups go from a slot to its channel, then to the channel's OLoggerChannels, then to the shared
 * sensor array. The SensorListInterface singleton does the filtering and ID lookups.
 * loadSensorConfigs (or setExternalSensors) must fill the sensor array before any external-mode
 * lookup, since those lookups read it directly.
 */
package RalreVan;

import interfaces.SensorListInterface;

import java.util.ArrayList;

public class OLoggerChannels 
{
	/**
	 * Raw list of OLoggerChannel objects, filled by addChannel in call order; it can be replaced
	 * wholesale through setLoggerChannel.
	 */
	private ArrayList ch_loggerChannel_list;
	/**
	 * Sensor pool shared by every channel created through addChannel, because each of them points
	 * back to this object; it stays null until set.
	 */
	private OExternalSensor[] ch_sensor_list;
	
	public OLoggerChannels ()
	{
		setLoggerChannel(new ArrayList());
	}
	
	public OLoggerChannels (int nsize)
	{
		setLoggerChannel(new ArrayList(nsize));
	}
	public ArrayList getLoggerChannel() {
		return ch_loggerChannel_list;
	}
	public void setLoggerChannel(ArrayList loggerChannel_list) {
		this.ch_loggerChannel_list = loggerChannel_list;
	}
	public OExternalSensor[] getExternalSensors() {
		return ch_sensor_list;
	}

	public void setExternalSensors(OExternalSensor[] sensor_list) {
		this.ch_sensor_list = sensor_list;
	}
	
	/**
	 * Passes this as both the owner and the channel list, so the new channel's sensor lookups and
	 * its sensor slots' lookups both read this object's sensor array.
	 */
	public OLoggerChannels.OLoggerChannel addChannel(OExternalSensor.CHANNEL_MODE cmode)
	{
		OLoggerChannels.OLoggerChannel olch = new OLoggerChannels.OLoggerChannel(this,this,cmode);
	
		this.getLoggerChannel().add(olch);
		return olch;
	}
	
	/**
	 * Filtering is done by SensorListInterface on the current sensor array; the overload below
	 * takes several types at once.
	 */
	public OExternalSensor[] getSensorsType (OExternalSensor.SENSOR_TYPE stype) 
	{
		return SensorListInterface.useInstance().getSensorList(getExternalSensors(), stype);
	}

	public OExternalSensor[] getSensorsType (OExternalSensor.SENSOR_TYPE[] stype) 
	{
		return SensorListInterface.useInstance().getSensorList(getExternalSensors(), stype);
	}
	
	public OExternalSensor getSensorObject(int nID)
	{
		return SensorListInterface.useInstance().getSensorObject(getExternalSensors(), nID);
	}
	
	/**
	 * Returns true on every path; a failing load shows up only as whatever the master list holds
	 * afterwards.
	 */
	public boolean loadSensorConfigs()
	{
		// The master list is reloaded only when the singleton reports a status beginning with
		// "Error"; otherwise the list already loaded is reused unchanged.
		if (SensorListInterface.getInstance().checkStatus().startsWith ("Error"))
		{
			SensorListInterface.getInstance().loadList();
			
			 // copy each sensor's selectable range to its measurement class
			 OExternalSensor[] sensorList = SensorListInterface.getInstance().getSensorMasterList();
			 for (OExternalSensor sensor : sensorList)
			 { 
				 // Sensors without a selectable range keep their measurement class's existing
				 // range.
				 if (sensor.getSelectableRange() != null)
				 {
					 sensor.getMeasurementClass().setSelectableRange(sensor.getSelectableRange());
				 }
			 }
		}
		
		// Runs whether or not a reload happened, so this object always ends up with the
		// singleton's current master list.
		setExternalSensors (SensorListInterface.getInstance().getSensorMasterList()); 
		return true;
	}

	// OLoggerChannel Object
	public static class OLoggerChannel
	{
		/**
		 * Set from the second constructor argument and read by sensor slots through
		 * getOLoggerChannels; ownerChannels is read by this class's own getSensorObject.
		 * addChannel passes the same object for both.
		 */
		private OLoggerChannels channels;
		private OExternalSensor.CHANNEL_MODE channelMode;
		private OExternalSensor internalSensor;
		private ArrayList sensors;
		private OLoggerChannels ownerChannels;
	
		public OLoggerChannel(OLoggerChannels olChannels, OLoggerChannels olc_list)
		{
			ownerChannels = olChannels;
			sensors = new ArrayList();
		
			// set olc_list 
			this.setOLoggerChannels(olc_list);
		}

		public OLoggerChannel(OLoggerChannels olChannels, OLoggerChannels olc_list, OExternalSensor.CHANNEL_MODE channelMode)
		{
			ownerChannels = olChannels;
			sensors = new ArrayList();
			// set olc_list 
			this.setOLoggerChannels(olc_list);
			setChannelMode(channelMode);
		}
	
		/**
		 * Besides building the channel, this overwrites the sensor array of olChannels, and so
		 * changes it for every other channel that shares that object.
		 */
		public OLoggerChannel(OLoggerChannels olChannels, OLoggerChannels olc_list, OExternalSensor.CHANNEL_MODE cMode, OExternalSensor[] sensor_list)
		{
			ownerChannels = olChannels;
			sensors = new ArrayList();
		
			// set olc_list 
			this.setOLoggerChannels(olc_list);
			setChannelMode(cMode);
		
			// set sensor list
			olChannels.setExternalSensors(sensor_list);
		}

		public OLoggerChannels.OLoggerChannel.OLoggerChannelSensors addSensor(OExternalSensor.SENSOR_TYPE stype, OExternalSensor.SENSOR_SOURCE nsource) 
		{
			OLoggerChannels.OLoggerChannel.OLoggerChannelSensors olcs = new OLoggerChannels.OLoggerChannel.OLoggerChannelSensors(this ,this, stype, nsource);
			this.getOLoggerChannelSensors().add(olcs);
			return olcs;
		}
	
		/**
		 * In external mode, nID is looked up in the owner's sensor array; in any other mode nID is
		 * ignored and the internal sensor is returned, which may be null.
		 */
		public OExternalSensor getSensorObject(int nID)
		{
			OExternalSensor sensor_obj = null;
			if (getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL)
			{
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
	

		// OLoggerChannelSensors Object
		public static class OLoggerChannelSensors
		{
			/**
			 * Channel whose internal sensor is returned in non-external mode.
			 */
			private OLoggerChannels.OLoggerChannel ch_owner_olc;
			private OExternalSensor.SENSOR_TYPE ch_stype;
			private OExternalSensor.SENSOR_SOURCE ch_sensor_source;
			/**
			 * Channel whose mode is checked and whose OLoggerChannels supplies the external sensor
			 * pool; addSensor passes the same channel for both fields.
			 */
			private OLoggerChannels.OLoggerChannel ch_olchannel;

			public OLoggerChannelSensors(OLoggerChannels.OLoggerChannel owner_ch, OLoggerChannels.OLoggerChannel olchannel)
			{
				ch_owner_olc = owner_ch;
				new ArrayList();
				setOLoggerChannel(olchannel);
			}

			public OLoggerChannelSensors(OLoggerChannels.OLoggerChannel owner_ch, OLoggerChannels.OLoggerChannel olchannel, OExternalSensor.SENSOR_TYPE stype)
			{
				ch_owner_olc = owner_ch;
				new ArrayList();
				setOLoggerChannel(olchannel);
				setSensorType(stype);
			}

			public OLoggerChannelSensors(OLoggerChannels.OLoggerChannel owner_ch, OLoggerChannels.OLoggerChannel olchannel, OExternalSensor.SENSOR_TYPE stype, OExternalSensor.SENSOR_SOURCE nsource)
			{
				ch_owner_olc = owner_ch;
				new ArrayList();
				setOLoggerChannel(olchannel);
				setSensorType(stype);
				setSensorSource(nsource);
			}
	
			/**
			 * Builds a new list on each call. If the pool holds types A, B, A and this slot's type
			 * is A, the first and third sensors are returned, with positions 0 and 1.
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
							// Writes the position onto the shared sensor object itself, so a later
							// call for another slot renumbers any sensors it matches.
							sensor_obj.setPosition(nIndex++);
							sensor_lst.add(sensor_obj);	
						}	
					}
				}
				else
				{
					// Any mode other than EXTERNAL_CHANNEL yields a one-element list, even when
					// the internal sensor is null.
					sensor_lst.add(ch_owner_olc.getInternalSensor());
				}

				return sensor_lst;
			}

			/**
			 * Performs the lookup only among the sensors matching this slot's type, as produced by
			 * getExternalSensors, which also renumbers their positions.
			 */
			public OExternalSensor getSensorObject(int nID)
			{
				ArrayList<OExternalSensor> templist = this.getExternalSensors();
				OExternalSensor [] sensor_lst = new OExternalSensor[templist.size()];
				OExternalSensor [] actual_lst = templist.toArray(sensor_lst);
				return SensorListInterface.useInstance().getSensorObject(actual_lst, nID);
			}
			/**
			 * Has no effect; the list is always derived by getExternalSensors.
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

			public OLoggerChannels.OLoggerChannel getOLoggerChannel() {
				return ch_olchannel;
			}

			public void setOLoggerChannel(OLoggerChannels.OLoggerChannel _olc_channel) {
				this.ch_olchannel = _olc_channel;
			}

			public OExternalSensor.SENSOR_SOURCE getSensorSource() {
				return ch_sensor_source;
			}

			public void setSensorSource(OExternalSensor.SENSOR_SOURCE ch_sensor_source) {
				this.ch_sensor_source = ch_sensor_source;
			}
	
		}
	}
}
