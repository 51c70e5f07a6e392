package RalreVan;

import interfaces.SensorListInterface;

import java.util.ArrayList;

/**
 * Holds the logger's channel list and the pool of external sensors that channels in external mode
 * draw from.
 */
public class OLoggerChannels 
{
	private ArrayList ch_loggerChannel_list;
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
	 * The new channel gets this object as both owner and channel list, and is appended in call
	 * order.
	 */
	public OLoggerChannels$OLoggerChannel addChannel(OExternalSensor.CHANNEL_MODE cmode)
	{
		OLoggerChannels$OLoggerChannel olch = new OLoggerChannels$OLoggerChannel(this,this,cmode);
	
		this.getLoggerChannel().add(olch);
		return olch;
	}
	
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
	
	public boolean loadSensorConfigs()
	{
		// The master list is loaded and ranges copied only while the shared status starts with
		// "Error"; otherwise the list already loaded is reused.
		if (SensorListInterface.getInstance().checkStatus().startsWith ("Error"))
		{
			SensorListInterface.getInstance().loadList();
			
			 // copy each sensor's selectable range to its measurement class
			 OExternalSensor[] sensorList = SensorListInterface.getInstance().getSensorMasterList();
			 for (OExternalSensor sensor : sensorList)
			 { 
				 if (sensor.getSelectableRange() != null)
				 {
					 sensor.getMeasurementClass().setSelectableRange(sensor.getSelectableRange());
				 }
			 }
		}
		
		// Runs on every call, so the sensor pool is replaced even when nothing was reloaded.
		setExternalSensors (SensorListInterface.getInstance().getSensorMasterList()); 
		return true;
	}
}
