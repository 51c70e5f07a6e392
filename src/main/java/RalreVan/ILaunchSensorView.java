package RalreVan;

import java.util.ArrayList;

/**
 * What the launch sensor view reads and edits for a sensor channel.
 */
public interface ILaunchSensorView {

	public String getPartNumber();
	public boolean isEnabled ();
	public void setEnabled (boolean toggle);
	public String getLabel();
	public void setLabel(String label);
	public String getSensorDescription();

	/**
	 * Is used to determine whether or not to try to display this item
	 * 
	 * @return true if the item is valid
	 */
	public boolean isValid();

	/**
	 * whether the item is editable or not in the launch sensor view
	 * @return
	 */
	public boolean isEditable();

	/**
	 * whether the item is viewable or not in the launch sensor view
	 * @return
	 */
	public boolean isDisplayed();
	
	/**
	 * Declared here with no documented meaning.
	 */
	public boolean isChannelLoggerFiltered();
	
	/**
	 * whether the item is supports hardware event burst loggin or not in the launch sensor view
	 * @return
	 */
	public boolean isEventBurstLoggingSupported();

	/**
	 * sets whether the item has event burst loggin checked or not in the launch sensor view
	 */
	public void setEventBurstLoggingEnabled(boolean sel);
	
	/**
	 * whether the item is has event burst loggin checked or not in the launch sensor view
	 * @return
	 */
	public boolean isEventBurstLoggingEnabled();

	/**
	 * Does this unit support Alarms?
	 * @return true if it supports Alarms
	 */
	public Boolean isAlarmSupported();

	/***
	 * Is the upper alarm enabled?
	 * @return Is enabled ?
	 */

	public boolean isHighAlarmEnabled();

	/***
	 * Is the lower alarm enabled?
	 * @return Is enabled ?
	 */

	public boolean isLowAlarmEnabled();



	/**
	 * Alarm limits here are doubles, unlike the raw int limits held in AlarmItem.
	 */
	public double getAlarmLow();
	public double getAlarmHigh();

	public short getNumSamplesHighAlarm();
	public short getNumSamplesLowAlarm();
	public byte getAlarmMode();

	public void setHighAlarmEnabled(boolean enabled);
	public void setLowAlarmEnabled(boolean enabled);
	public void setAlarmLow(double value);
	public void setAlarmHigh(double value);
	public void setNumSamplesHighAlarm(short value);
	public void setNumSamplesLowAlarm(short value);
	public void setAlarmMode(byte value);

	/**
	 * Indexes into the array from getUnitOptions.
	 */
	public int getUnitIndex();
	/**
	 * returns an array of strings that represent all the index options
	 * 
	 * @return
	 */
	public String[] getUnitOptions();

	public int getPrefSIUnitIndex();

	public int getPrefUSUnitIndex();

	public int getChannelTypeIdentifier();
	/**
	 * sets the channel type identifier
	 * @param newTemp
	 */
	public void setChannelTypeIdentifier(int newTemp);
	/**
	 * returns the stateType;
	 * @return
	 */
	public int getStateType(); 
	/**
	 * used to determine if the interface represent a parent sensor which can have member sensors
	 * @return
	 */
	public boolean isParent();
	/**
	 * used to determine if the interface represent a child sensor which has a parent
	 * @return
	 */
	public boolean isChild();
	/**
	 * gets the parent interface
	 * @return
	 */
	public ILaunchSensorView getParent();
	/**
	 * the sensor device id of the object
	 * @return
	 */
	public byte getSensorDeviceID();
	/**
	 * sets the sensor device id of the object
	 */
	public void setSensorDeviceID(byte newDeviceID);
	/**
	 * the Sensor Array index
	 * @return
	 */
	public int getSensorTableIndex();
	
	public String getChannelLowDescription(); 
	public void setChannelLowDescription(String chLow); //used for state type channels
	public String getChannelHighDescription();
	public void setChannelHighDescription(String chHigh); //used for state type channels
	
	//**********vvv event based methods vvv**************
	public double getEventStepValue();
    /**
     * The event methods below apply to event-based channels.
     */
    public void setEventStepValue(double lowEvSVal);
    public String getEventUnits();
    public void setEventUnits(String ustr);
    public byte getRangeSelection();
    public void setRangeSelection(byte inRng);
    public int getBitSize();
    public void setBitSize(int bits);
    public boolean isLockoutEnabled();
    public void setLockoutEnabled(boolean enabled);
    public float getMaxPulseFrequency();
    public int getLockoutMilliseconds();
    public void setLockoutMilliseconds(int lockMS);    
    //*********^^^ event based methods ^^^****************
    
    public OExternalSensor.CHANNEL_MODE getChannelMode();
    public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes();
    public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS optionSelected);
    public int getChannelNumber();
    /**
     * Identifies the channel object that this view represents.
     */
    public ObjectId getObjectId();
   
    /**
     * Get channel index for setup file information.
     * 
     * @return index used by the setup file 
     */
    public int getPhysicalChannelNumber();

    public OChannel.STATE_CALIBRATION getStateCalibration();
    public boolean supportsManualCalibration();

    public String getLCDUnits();
    public float  getLCDScale();
    public byte   getLCDTimeOfUseMode();

}
