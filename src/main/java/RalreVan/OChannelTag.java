package RalreVan;

import java.util.ArrayList;

/**
 * Channel settings read from one channel data group of a logger's tag data. The numbers in
 * comments are the tag IDs each field is read from in getGroupData.
 */
public class OChannelTag {
  	private OLogger logger;

		// Logger Channel Data Tags
    private boolean enabled;
    /**
     * Set only by getGroupData when the enabled tag reads 1, or by setFoundEnabled.
     */
    private boolean enabledFound = false;		// Was this tag found and synced?
    private byte	instrumentSelected;
    private byte	channelBitsize;			// Channel Bit Size
    private String	eventStateName;			// Event state name
    private String	stateHighName;			// State high name
    private String	stateLowName;			// State low name
    private float	eventStepValue;			// Event step value
    private String	units;					// Units for the channel
    private int		groupIndex;
    private byte	channelType;	
    	
    public boolean isEnabled(){
        return enabled;
    }
    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }
    
    /*
     * If this tag was "found" then the tag data was found in the logger and sync'ed. A tag data group
     * could have been defined in the logger but if the tag data for a tag is missing the "found"
     * flag is false. 
     */
    public boolean foundEnabled(){
        return enabledFound;
    }
    public void setFoundEnabled(boolean found){
        this.enabledFound=found;
    }
    
    public byte getInstrumentSelected() {
		return instrumentSelected;
	}
	public void setInstrumentSelected(byte instrumentSelected) {
		this.instrumentSelected = instrumentSelected;
	}
    public byte getChannelBitsize() {
		return channelBitsize;
	}
	public void setChannelBitsize(byte channelBitsize) {
		this.channelBitsize = channelBitsize;
	}
	public String getEventStateName() {
		return eventStateName;
	}
	public void setEventStateName(String eventStateName) {
		this.eventStateName = eventStateName;
	}
	public String getStateHighName() {
		return stateHighName;
	}
	public void setStateHighName(String stateHighName) {
		this.stateHighName = stateHighName;
	}
	public String getStateLowName() {
		return stateLowName;
	}
	public void setStateLowName(String stateLowName) {
		this.stateLowName = stateLowName;
	}
	public float getEventStepValue() {
		return eventStepValue;
	}
	public void setEventStepValue(float eventStepValue) {
		this.eventStepValue = eventStepValue;
	}
	public String getUnits() {
		return units;
	}
	public void setUnits(String units) {
		this.units = units;
	}
    public int getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
    public byte getChannelType() {
		return channelType;
	}
	public void setChannelType(byte channelType) {
		this.channelType = channelType;
	}	


	// Scaling Data BEGIN **********************************
	
	/**
	 * Channel Runtime Unit enumeration
	 * @see #getRuntimeUnits()
	 * @see #setRuntimeUnits(OChannel.ERUNTIME_UNITS)
	 */
	private OChannel.ERUNTIME_UNITS runtimeUnits = OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED;		// 34969
	
	/**
	 * Channel description enumeration
	 * @see #setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION)
	 */
    private OChannel.ERUNTIME_DESCRIPTION runtimeDescription = OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED;	// 34970 
	
	/**
	 * Scaling selector	// 34972
	 */
	private byte scalingSelector = 0;

	/**
	 * The maximum frequency for pulse channels 	// 34975
	 */
	private float maxPulseFrequency = Float.NaN;

	/**
	 * Manual calibration option.	
	 */
	private OChannel.STATE_CALIBRATION manualCalibrationOption = OChannel.STATE_CALIBRATION.AUTO;  //34980
	
	/**
	 * LCD Units of Measurement	(34977)
	 */
	private String lcdUnits = "";

	/**
	 * The scale of LCD display
	 */
	private float lcdScale;
	
	/**
	 * Time-Of-Use mode	
	 */
	private byte lcdTimeOfUseMode;

	public OChannel.ERUNTIME_UNITS getRuntimeUnits() {
		return runtimeUnits;
	}
	public void setRuntimeUnits(OChannel.ERUNTIME_UNITS enumValue) {
		this.runtimeUnits = enumValue;
	}

	public OChannel.ERUNTIME_DESCRIPTION getRuntimeDescription() {
		return runtimeDescription;
	}
	public void setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION runtimeDesc) {
		this.runtimeDescription = runtimeDesc;
	}

	public byte getScalingSelector() {
		return scalingSelector;
	}
	public void setScalingSelector(byte scalingSelector) {
		this.scalingSelector = scalingSelector;
	}

	public OChannel.STATE_CALIBRATION getManualCalibrationOption() {
		return manualCalibrationOption;
	}
	
	public void setManualCalibrationOption(OChannel.STATE_CALIBRATION calibrationOption) {
		this.manualCalibrationOption = calibrationOption;
	}
	public float getMaxPulseFrequency() {
		return maxPulseFrequency;
	}
	public void setMaxPulseFrequency(float maxPulseFrequency) {
		this.maxPulseFrequency = maxPulseFrequency;
	}
	
	/**
	 * Get LCD Units of Measurement	(34977)
	 */
	public String getLCDUnits() {
		return lcdUnits;
	}

	/**
	 * Set LCD Units of Measurement	(34977)
	 */
	public void setLCDUnits(String lcdUnits) {
		this.lcdUnits = lcdUnits;
	}

	public void setLCDScale(float lcdScale) {
		this.lcdScale = lcdScale;
		
	}
	public float getLCDScale() {
		return this.lcdScale;
		
	}
	
	/**
	 * Set Time-Of-Use mode	(34978)
	 */
	public void setLCDTimeOfUseMode(byte lcdTimeOfUseMode) {
		this.lcdTimeOfUseMode = lcdTimeOfUseMode;
	}
	
	/**
	 * Get Time-Of-Use mode	(34978)
	 */
	public byte getLCDTimeOfUseMode() {
		return this.lcdTimeOfUseMode;
	}
	
	
	/**
	 * Resets the basic channel tags. Bit size, channel type and the scaling fields keep their
	 * declared defaults instead.
	 */
	private void initialize(){
        setEnabled(false);
        setInstrumentSelected((byte)0);
        setEventStateName("");
        setStateHighName("");
        setStateLowName("");
        setEventStepValue(0);
        setUnits("");
        setGroupIndex(0);
        
        // Only a USB Phoenix logger supplies a maximum pulse frequency; otherwise the field keeps
        // its NaN default. Both constructors set logger before calling this, so the check sees the
        // constructor's argument.
        if (logger != null && logger instanceof OLoggerUSBPhoenix) {        	        
        	setMaxPulseFrequency(((OLoggerUSBPhoenix)logger).getMaxPulseFrequency());
        }
    }// end of initialize
    
	public OChannelTag(){		
		initialize();
    }// end of OChannelTag()
	
	/**
	 * The logger decides the state name tag order and the initial maximum pulse frequency. It may
	 * be null.
	 */
	public OChannelTag(OLogger logger){
		this.logger = logger;
		initialize();
    }// end of OChannelTag(OLogger logger)
	
	
		
	/**
	 * Given an array of group tag data, find the group tag data that this class
	 * needs to initialize.
	 * 
	 * The input array is the entire logger group tag data.
	 * 
	 * @param group - The array of group tag data to parse.
	 * @param groupNum - The group number to initialize for.
	 * @return boolean - Was the group data found and initialized.
	 */
	public boolean getGroupData(ArrayList group,int groupNum) {
		int i;
		int foundNum = 0;
		OTagData td;
		
		// Tags with ID 34838 are counted in list order, so groupNum is zero-based: 0 selects the
		// first channel data group, 1 the second. The loop breaks before i is incremented, so a
		// match on the last element still leaves i below group.size().
		for (i=0;i<group.size();i++) {
			td = (OTagData)group.get(i);						    	
			if (td.getTagID() == 34838) {	// channel data group
				foundNum++;
				if ((foundNum - 1) == groupNum) {
					break;
				}
			}
		}
		
		// The loop ran to the end without a match: the list is empty or has no more than groupNum
		// channel data groups. No fields are touched.
		if (i == group.size()) {
			return false;
		} else {
			OTagData tgroup = (OTagData)group.get(i);
			
			// Entries with tag ID 34838 are taken to be OTagDataGroup instances. Tags missing from
			// the group below leave their field at its current value.
			OTagDataGroup tagGroup = (OTagDataGroup)tgroup;
			
			OTagData t = tagGroup.getTagInGroup(34827,0);	// channel enabled
			if (t != null) {
				// Only a value of exactly 1 changes state. Any other value, or a missing tag,
				// leaves enabled as it was (false after initialize) and the found flag unset.
				if (OLoggerUtilities.convertToInteger(t.getTagDataBytes(),0,t.getTagDataSize()) == 1) {
					setEnabled(true);				
					setFoundEnabled(true);
				}
			}
			
			t = tagGroup.getTagInGroup(34828,0);	// instrument selected
			if (t != null) {
				// Only the first data byte is used; longer tag data is ignored.
				setInstrumentSelected(t.getTagDataBytes()[0]);				
			}
			
			t = tagGroup.getTagInGroup(34971,0);	// channel type
			if (t != null) {
				setChannelType(t.getTagDataBytes()[0]);				
			}
			
			t = tagGroup.getTagInGroup(34960,0);	// channel bit size
			if (t != null) {
				setChannelBitsize(t.getTagDataBytes()[0]);				
			}
			
			t = tagGroup.getTagInGroup(34965,0);	// event state name
			if (t != null) {
				setEventStateName(new String(t.getTagDataBytes()));				
			}
			
			// 34966 is the high state name for launchers before 322, the low state name afterwards
			t = tagGroup.getTagInGroup(34966,0);
			if (t != null) {
				if (logger != null) {
					if (logger.getLauncherVersion() < 322) {
						setStateHighName(new String(t.getTagDataBytes()));			
					} else {
						setStateLowName(new String(t.getTagDataBytes()));
					}
				} else {
					setStateLowName(new String(t.getTagDataBytes()));
				}
			}
			
			// 34967 is the low state name for launchers before 322, the high state name afterwards
			t = tagGroup.getTagInGroup(34967,0);
			if (t != null) {
				if (logger != null) {
					if (logger.getLauncherVersion() < 322) {
						setStateLowName(new String(t.getTagDataBytes()));			
					} else {
						setStateHighName(new String(t.getTagDataBytes()));
					}
				} else {
					setStateHighName(new String(t.getTagDataBytes()));
				}
			}
			
			t = tagGroup.getTagInGroup(34841,0);	// event step value
			if (t != null) {
				setEventStepValue(t.getTagFloatValue());			
			}
			
			t = tagGroup.getTagInGroup(34849,0);	// units
			if (t != null) {
				setUnits(new String(t.getTagDataBytes()));				
			}
			
			t = tagGroup.getTagInGroup(34839,0);	// group index
			if (t != null) {
				setGroupIndex(OLoggerUtilities.convertToInteger(t.getTagDataBytes(),0,t.getTagDataSize()));			
			}
			
	        // 34969 runtime units
			t = tagGroup.getTagInGroup( 34969, 0);
			if (t !=null) {				
				setRuntimeUnits(OChannel.fromRuntimeUnitByteValue(t.getTagDataBytes()[0]));				
			} else {
				// Unlike most tags, a missing tag still overwrites the field, with the value
				// mapped from byte 0.
				setRuntimeUnits(OChannel.fromRuntimeUnitByteValue((byte)0));	// allow the accessors to set default value			
			}
			
	        // 34970 runtime description
			t = tagGroup.getTagInGroup( 34970, 0);
			if (t != null) {
				setRuntimeDescription(OChannel.fromRuntimeDescriptionByteValue(t.getTagDataBytes()[0]));			
			} else {
				// A missing tag maps byte 2 rather than 0, so the field is always overwritten here
				// too.
				setRuntimeDescription(OChannel.fromRuntimeDescriptionByteValue((byte)(2)));	// allow the accessors to set default value
			}
	        
			// 34972 scaling selector
			t = tagGroup.getTagInGroup( 34972, 0);
			if (t != null) {
				setScalingSelector(t.getTagDataBytes()[0]);			
			}						
			
			// 34975 max pulse frequency
			t = tagGroup.getTagInGroup( 34975, 0);
			if (t != null) {
				OTagData tagMaxPulseFreq = t;
				// The raw tag integer is read as IEEE 754 float bits, so 0x3F800000 gives 1.0f.
				// Without this tag the value from initialize stays: the USB Phoenix logger's
				// maximum, or NaN for other loggers or no logger.
				setMaxPulseFrequency( Float.intBitsToFloat( tagMaxPulseFreq.getTagIntValue()));
			}
			
			// 34980 manual calibration option
			t = tagGroup.getTagInGroup( 34980, 0);
			if (t != null) {
				setManualCalibrationOption(OChannel.fromStateCalibrationByteValue(t.getTagByteValue()));
			} 
			
			
			// 34977 LCD units
			t = tagGroup.getTagInGroup( 34977, 0);
			if (t != null) {
 				setLCDUnits(new String(t.getTagDataBytes()));
			}
			
			// 34982 LCD scale
			t = tagGroup.getTagInGroup( 34982, 0);
			if (t != null) {
				setLCDScale(t.getTagFloatValue());
			}
			
			// 34978 Time-Of-Use mode
			t = tagGroup.getTagInGroup( 34978, 0);
			if (t != null) {
				setLCDTimeOfUseMode(t.getTagByteValue());
			}
	        
			return true;
		}			
	}// end of getGroupData()
}// end of class
