package RalreVan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A <code>OSensor</code> is the representation of a physical sensor that is
 * input to a Logger, together with the sensor channels it makes available.
 *
 */
public class OSensor implements 
    ILaunchSensorView,
	Serializable, Cloneable {

    /**
     * The part number of the sensor
     */
    private String partNumber;

    /**
     * The serial number of the sensor
     */
    private String serialNumber;

    /**
     * The description of the sensor
     */
    private String description;

    /**
     * The channels associated with this sensor
     */
    private ArrayList channels;

    /**
     * Whether or not this sensor has configurable options related to it
     */
    private boolean configurable;
    
    /**
     * Creates a new instance of <code>OSensor</code>
     */
    public OSensor() {
	// Channels stay null on this path; addSensorChannel then throws NullPointerException until
	// channels is set, and no setter exists for it.
	configurable = false;
    }
    
    /**
     * Creates a new instance of <code>OSensor</code>
     * 
     * @param partNumber The sensor part number
     * @param serialNumber The sensor serial number
     * @param description The sensor description
     */
    public OSensor(String partNumber,
	    String serialNumber,
	    String description) {
	this.partNumber = partNumber;
	this.serialNumber = serialNumber;
	this.description = description;
	// Only this constructor creates the channel list.
	this.channels = new ArrayList();
    }

    /**
     * @return the part number
     */
    public String getPartNumber() {
	return partNumber;
    }

    /**
     * @return the serial number
     */
    public String getSerialNumber() {
	return serialNumber;
    }

    /**
     * @return the description
     */
    public String getDescription() {
	return description;
    }

    /**
     * @return the channels
     */
    public ArrayList getChannels() {
	return channels;
    }

    /**
     * @return the configurable
     */
    public boolean isConfigurable() {
	return configurable;
    }

    /**
     * @param partNumber the part number to set
     */
    public void setPartNumber(String partNumber) {
	this.partNumber = partNumber;
    }

    /**
     * @param serialNumber the serial number to set
     */
    public void setSerialNumber(String serialNumber) {
	this.serialNumber = serialNumber;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
	this.description = description;
    }

    /**
     * @param configurable the configurable to set
     */
    public void setConfigurable(boolean configurable) {
	this.configurable = configurable;
    }

    /**
     * API for adding a <code>SensorChannel</code> to the channel collection
     * @param enabledSensorChannel the sensor channel to add to the collection
     */
    public void addSensorChannel(OSensorChannel enabledSensorChannel) {
	channels.add(enabledSensorChannel);
    }

    /**
     * Build the toString() method for the <code>OSensor</code> class
     * that returns the description with the part number and serial number 
     * appended in the format:<br>
     * <br>
     * <code>description (part number) S/N: serial number</code>
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	// Null fields appear as the text "null" in the result.
	return getDescription() + " (" + getPartNumber() + ") " + "S/N: " + getSerialNumber();
    }

    public String getSensorDescription() {
	return toString();
    }
    public boolean isEventBurstLoggingSupported() {
        return false;
    }

    public void setEventBurstLoggingEnabled(boolean enable) {
    }

    public boolean isEventBurstLoggingEnabled() {
        return false;
    }
    
    /**
     * Returns Boolean, so null is a third state distinct from false; callers unboxing it to
     * boolean get a NullPointerException.
     */
    public Boolean isAlarmSupported() {
    	return null;
    }
    
    public boolean isHighAlarmEnabled() {
	return false;
    }

    public boolean isLowAlarmEnabled() {
    	return false;
    }

    public void setHighAlarmEnabled(boolean enabled) {
    }

    public void setLowAlarmEnabled(boolean enabled) {
    }

    /**
     * NaN signals that no alarm limits exist; comparisons against it are always false.
     */
    public double getAlarmLow() {
        return Double.NaN;
    }

    public void setAlarmLow(double value) {
    }

    public double getAlarmHigh() {
        return Double.NaN;
    }

    public void setAlarmHigh(double value) {
    }

    public short getNumSamplesHighAlarm() {
        return -1;
    }

    public void setNumSamplesHighAlarm(short numHigh) {
    }

    public short getNumSamplesLowAlarm() {
        return -1;
    }

    public void setNumSamplesLowAlarm(short numLow) {
    }

    public byte getAlarmMode() {
        return -1;
    }

    public void setAlarmMode(byte mode) {
    }

    public int getUnitIndex() {
        return 0;
    }

    public String[] getUnitOptions() {
        return null;
    }

    public int getPrefSIUnitIndex() {
        return 0;
    }

    public int getPrefUSUnitIndex() {
        return 0;
    }

    public boolean isEnabled() {
        return false;
    }
    
    public void setEnabled(boolean enabled) {
    }

    public String getLabel() {
        return null;
    }

    public void setLabel(String lab) {
    }

    public boolean isDisplayed() {
        return true;
    }
    
    public boolean isChannelLoggerFiltered() {
    	return false;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isEditable() {
        return false;
    }

    public int getChannelTypeIdentifier() {
        return -1;
    }

    public void setChannelTypeIdentifier(int identifier) {
    }

    public int getStateType() {
        return -1;
    }
    
    public boolean isParent() {
        return true;
    }

    public boolean isChild() {
        return false;
    }

    public ILaunchSensorView getParent() {
        return null;
    }

    public byte getSensorDeviceID() {
        return -1;
    }

    public void setSensorDeviceID(byte deviceID) {
    }

    public int getSensorTableIndex() {
        return -1;
    }

    public String getChannelLowDescription() {
        return null;
    }

    public void setChannelLowDescription(String description) {
    }

    public String getChannelHighDescription() {
        return null;
    }

    public void setChannelHighDescription(String description) {
    }

    public double getEventStepValue() {
    	return 0;
    }

    public void setEventStepValue(double step) {
    }

    public String getEventUnits() {
    	return null;
    }

    public void setEventUnits(String units) {
    }

    public byte getRangeSelection() {
    	return -1;
    }

    public void setRangeSelection(byte selection) {
    }
    
    /**
     * Throws rather than returning a default, unlike the other placeholders here; callers must not
     * ask a sensor for its bit size.
     */
    public int getBitSize() {
        throw new UnsupportedOperationException("Does not have a bit size");
    }
    
    public void setBitSize(int bitSize) {
        throw new UnsupportedOperationException("Does not have a bit size");
    }

    public boolean isLockoutEnabled() {
        return false;
    }
    
    public void setLockoutEnabled(boolean lockout) {
    }

    public float getMaxPulseFrequency() {
        return 0;
    }
    
    public int getLockoutMilliseconds() {
    	return 0;
    }

    public void setLockoutMilliseconds(int milliseconds) {
    }

    public OExternalSensor.CHANNEL_MODE getChannelMode() {
    	return null;
    }
    
    public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes() {
    	return null;
    }
    
    public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS  option) {
		return null;
	}

	public int getChannelNumber() {
		return -1;
	}
 

	public ObjectId getObjectId() {
		return null;
	}

	public int getPhysicalChannelNumber() {
		return -1;
	}

	public OChannel.STATE_CALIBRATION getStateCalibration() {
		return null;
	}

	public boolean supportsManualCalibration() {
		return false;
	}

	public String getLCDUnits() {
		return null;
	}

	public float getLCDScale() {
		return 1;
	}

	public byte getLCDTimeOfUseMode() {
		return 0;
	}
	
    /**
     * Build the clone() method for the <code>OSensor</code> class
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
	OSensor cloned = null;
	try {
	    cloned = (OSensor)super.clone();

	    // super.clone already copies these fields; the list below is the only field given its own
	    // copy.
	    cloned.partNumber = partNumber;
	    cloned.description = description;
	    cloned.serialNumber = serialNumber;
	    cloned.configurable = configurable;
	    
	    if(channels != null) {
		// New list but the same OSensorChannel objects, so channel changes show in both sensors
		// while adding or removing does not.
		cloned.channels = new ArrayList();
		for(int i = 0; i < channels.size(); i++) {
		    cloned.channels.add(channels.get(i));
		}
	    }
	} catch (CloneNotSupportedException e) {
	    // Returns null on failure instead of throwing, so callers must check the result.
	    cloned = null;
	} catch (Exception e) {
	    cloned = null;
	}
	return cloned;
    }

}
