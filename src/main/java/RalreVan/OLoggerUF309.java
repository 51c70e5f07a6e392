package RalreVan;

import Milebex.UIMessageLibrary;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class OLoggerUF309 extends OLoggerUSB {
    /* Declare default constants. */
    /** RTC short constant  for Logger Device Identifier */
    protected final short LOGGER_DEVICE_ID = 309;
    
    /** RTC String constant  for Logger Product Name */
    protected final String LOGGER_PRODUCT_NAME = "HOBO U14-001 Temp/RH";
    
    /** RTC int constant: firmware versions above this one use the newer battery type and thresholds */
    protected final int LOGGER_FW_VERSION_BREAK = 304;
    
    /** RTC short constant  for Logger Version Number */
    protected final short LOGGER_VERSION_NUMBER = 1;

    /** RTC short constant  for Logger DTF Behavior */
    protected final short LOGGER_DTF_BEHAVIOR = 8194;

    /** RTC short constant  for Logger DTF Version */
    protected final short LOGGER_DTF_VERSION = 1;

    /** RTC float constant  for Logger Start Battery */    
    protected final float LOGGER_START_BATTERY = (float) 4.5;

    /** RTC short constant  for Default Low Alarm Lockout (number of samples) */
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    
    /** RTC short constant  for Default High Alarm Lockout (number of samples) */
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
    
    /** Temperature in degrees Celsius used when building the RH alarm table */
    protected final double DEFAULT_TEMP_FOR_RH = 10.0;

    /** RTC int Constant for block size in bytes */
    protected final int LOGGER_BLOCK_SIZE = 64;
    /** RTC int Constant for Memory Size in bytes */
    protected final int LOGGER_MEMORY_SIZE = 65536;
    
    /** RTC Constant value 0 for the default sensor index. */
    protected final int DEFAULT_SENSOR_INDEX = 0;
    
    /** Raw value number of bits in the temperature channel (12). */
    protected final int UF309_TEMP_CHAN_BITS = 12;
    
    /** Raw value number of bits in the relative humidity channel (12). */
    protected final int UF309_RH_CHAN_BITS = 12;
    
    /** Raw value number of bits in the battery voltage channel (8). */
    protected final int UF309_BATT_CHAN_BITS = 8;
    
    /** Default number of bits per sample (32)*/
    protected final int BITS_PER_SAMPLE_DFLT = 32;
    
    /** Number of the temperature channel (0). */
    protected final int UF309_TEMP_OFFSET = 0;
    
    /** Offset of the relative humidity  channel (1). */
    protected final int UF309_RH_OFFSET = 1;
    
    /** Number of the battery voltage channel (2). */
    protected final int UF309_BATT_OFFSET = 2;
    
    /** Total number of channels (3) */
    protected final int UF309_CHAN_COUNT = 3;
    
    /** Bit offset of the temperature channel (0) */
    protected final int UF309_TEMP_BIT_OFFSET = 0;
    
    /** Bit offset of the relative humidity channel (12) */
    protected final int UF309_RH_BIT_OFFSET = UF309_TEMP_OFFSET + UF309_TEMP_CHAN_BITS;
    
    /** Bit offset of the battery voltage channel (24) */
    protected final int UF309_BATT_BIT_OFFSET = UF309_RH_BIT_OFFSET + UF309_RH_CHAN_BITS;
    
    /** RTC Number of alarm channels */
    public final int ALARM_CHANNEL_COUNT = 2;
    
    /** Pause in milliseconds used after a new read. */
    protected static final int LOGGER_NEWREAD_PAUSE = 600;
    
    /* Declare ASN.1 Constants. */
    
    /** ASN.1 array of channel IDs  */
    protected final String[] ASN1_CHANNEL_IDS = {"1.1", "2.1", "3.1", "4.1"};
    
    /** The channel index for temperature channel */
    protected final byte TEMP_CHANNEL_INDEX = 0;
    
    /** The channel index for relative humidity channel */
    protected final byte RH_CHANNEL_INDEX = 1;
    
    /** The channel index for battery channel */
    protected final byte BATTERY_CHANNEL_INDEX = 2;
    
    /** The channel index for dew point */
    protected final byte DEWPOINT_CHANNEL_INDEX = 3;
    
    /**
     * The battery voltage level considered to indicate a full battery.  Higher voltages might be possible.
     */
    protected double m_dblFullBatteryVoltage;
    
    /**
     * The battery voltage level considered to indicate a low battery.
     */
    protected double m_dblLowBatteryVoltage;
    
    /**
     * The battery voltage level considered to indicate a dead battery.
     */
    protected double m_dblDeadBatteryVoltage;
    
    /**
     * The battery voltage level considered to be high enough to show four LEDs.
     */
    protected double m_dblFourLEDBatteryVoltage;
    
    /**
     * The battery voltage level considered to be high enough to show three LEDs.
     */
    protected double m_dblThreeLEDBatteryVoltage;
    
    /**
     * The battery voltage level considered to be high enough to show two LEDs.
     */
    protected double m_dblTwoLEDBatteryVoltage;
    
    /**
     * The battery voltage level considered to be high enough to show one LED.
     */
    protected double m_dblOneLEDBatteryVoltage;

    
    /**
     * Empty Constructor.
     */
    public OLoggerUF309() {
    	super();
        // The no-argument constructor has no device to check, so it uses the older battery type 4.
        this.setBatteryType((byte) 4);
    }

	public OLoggerUF309(OnsetSystem objSystemRef, ODevice objDeviceRef) {
		super(objSystemRef, objDeviceRef);
		initObject(objSystemRef, objDeviceRef);

        if (m_ODeviceRef.getVersionNumber() > LOGGER_FW_VERSION_BREAK) {
            this.setBatteryType((byte) 6);
        }
        else {
            this.setBatteryType((byte) 4);
        }
    }
     
     @Override
     public void initObject( OnsetSystem objSystemRef, ODevice objDeviceRef ) {
     super.initObject(objSystemRef, objDeviceRef);
     m_ODeviceRef = objDeviceRef;
     
     // The same firmware test was already made in the constructor; it is repeated here because
     // initObject can be called on its own.
     if (m_ODeviceRef.getVersionNumber() > LOGGER_FW_VERSION_BREAK) {
         this.setBatteryType((byte) 6);
     }
     else {
         this.setBatteryType((byte) 4);
     }
     
     getConnection(objSystemRef, objDeviceRef);
     
     // Use a longer USB read timeout for this logger.
     ((OConnectUSB)this.getOConnect()).setUSBReadTimeout((short) 500);
     
     setMemorySize(LOGGER_MEMORY_SIZE);
     setNativeMemorySize(LOGGER_MEMORY_SIZE);
     // 65536 / 64 = 1024 blocks.
     setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
     
     // initialize the channel collection
     final int INITIAL_CHANNEL_COLLECTION_SIZE = 5;
     m_objChannelCollection = new ArrayList<>(INITIAL_CHANNEL_COLLECTION_SIZE);
     m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);
     
     // setting default data from new constants
             
     setProductID(LOGGER_DEVICE_ID);
     setVersionNumber((short) m_ODeviceRef.getVersionNumber());
             setManufacturer("Example Instruments Inc.");
             
             if ((getProductName() == null) || getProductName().isEmpty()) {
                 setProductName(LOGGER_PRODUCT_NAME);
             }
             setDeploymentCount(0);
             setReadDelay(500);
             setCreationDate(Calendar.getInstance());
             TimeZone objTimeZone = TimeZone.getDefault();
             // The raw offset is stored in seconds and leaves out daylight time, which is recorded
             // separately from the creation date.
             setStartTZOffset(objTimeZone.getRawOffset() / 1000);
             setTZisDST(objTimeZone.inDaylightTime(getCreationDate().getTime()));
             setStartTZString(objTimeZone.getDisplayName());
             setDTFBehavior(LOGGER_DTF_BEHAVIOR);
             setDTFVersion(LOGGER_DTF_VERSION);
             setStartBattery(LOGGER_START_BATTERY);
             
             // Set up the alarm value tables for the non-linear temperature and the RH values.
             // These are needed by deviceSpecificSetup().
             setTempAlarmSupported(true);
             createTemperatureArray();
             setRHAlarmSupported(true);
             // The RH table is built from the raw value of 10 °C looked up in the temperature
             // table, which is why createTemperatureArray must run first.
             createRHArray(OChannel.convertSensorValueToRaw(getTempAlarmValues(), DEFAULT_TEMP_FOR_RH));
             
             // Set up the battery voltage thresholds.
    	if (m_ODeviceRef.getVersionNumber() > LOGGER_FW_VERSION_BREAK) {
                     m_dblFullBatteryVoltage = 4.5;
                     m_dblLowBatteryVoltage = 3.4;
                     m_dblDeadBatteryVoltage = 3.0;
                     m_dblFourLEDBatteryVoltage = 4.2;
                     m_dblThreeLEDBatteryVoltage = 3.8;
                     m_dblTwoLEDBatteryVoltage = 3.4;
                     // A dead battery still shows a single LED.
    		m_dblOneLEDBatteryVoltage = m_dblDeadBatteryVoltage;
                 }
                 else
                 {
             m_dblFullBatteryVoltage = 4.5;
             m_dblLowBatteryVoltage = 3.7;
             m_dblDeadBatteryVoltage = 2.4;
             m_dblFourLEDBatteryVoltage = 4.29;
             m_dblThreeLEDBatteryVoltage = 3.978;
             m_dblTwoLEDBatteryVoltage = 2.925;
    		m_dblOneLEDBatteryVoltage = m_dblDeadBatteryVoltage;
             }
     
                 // Only analog external sensors are listed for this logger.
        SensorListInterface sensorList = SensorListInterface.useInstance();
                 m_externalSensorTable = sensorList.getSensorList(new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE});
             }

	/**
	 * @see OLogger#getDeadBatteryVoltage()
	 */

	@Override
	protected double getDeadBatteryVoltage() {
		return m_dblDeadBatteryVoltage;
	}

	/**
	 * @see OLogger#getLowBatteryVoltage()
	 */
	@Override
	protected double getLowBatteryVoltage() {
		return m_dblLowBatteryVoltage;
	}

	/**
	 * @see OLogger#getFullBatteryVoltage()
	 */
	@Override
	protected double getFullBatteryVoltage() {
		return m_dblFullBatteryVoltage;
	}

	/**
	 * @see OLogger#getDisplayableBatteryLevel(double)
	 * @param dblBatteryVoltage the current battery voltage reported by the logger
	 * @return the number of LEDs which should be on.
	 */
	@Override
	public int getDisplayableBatteryLevel(double dblBatteryVoltage) {
		// The thresholds are checked from highest to lowest. On newer firmware, for example, 4.0 V
		// is below 4.2 but at least 3.8, so it shows 3 LEDs.
		if (dblBatteryVoltage >= m_dblFourLEDBatteryVoltage) {
			return 4;
		}
		else if (dblBatteryVoltage >= m_dblThreeLEDBatteryVoltage) {
			return 3;
		}
		else if (dblBatteryVoltage >= m_dblTwoLEDBatteryVoltage) {
			return 2;
		}
		else if (dblBatteryVoltage >= m_dblOneLEDBatteryVoltage) {
			return 1;
		}
		
		return 0;
		
	}

	/**
	 * @return percentage of battery life left
	 */
	@Override
	public double getBatteryPercentage() {
	        double minVolt = getDeadBatteryVoltage();
	        double fullVolt = getFullBatteryVoltage();
		double currVolt = getBatteryVoltageLevel();
	        double percentage = 0.0;

	        if (currVolt > fullVolt) {
	            percentage = 100.0;
	        } else {
	            if (currVolt < minVolt) {
	                percentage = 0.0;
	            } else {        
	                // The result is linear between dead and full. On newer firmware, for example,
	                // (3.75 - 3.0) / (4.5 - 3.0) * 100 = 50%.
	                percentage = (currVolt - minVolt)/(fullVolt - minVolt) * 100.0;
	            }
	        }
	        return percentage;
	    }

    
    // **** OLOGGERUSB ABSTRACT METHODS
	/**
	 * @return the model name
	 */
	@Override
    public String getModel() {
        return("U14-001");
    }


    /**
     * @return number of millis to pause after a new read
     */
    @Override
    public int getNEWREADPause() {
	return LOGGER_NEWREAD_PAUSE;
    }
    
    
    /**
     * @return the number of alarm channels.
     */
    @Override
    public int getAlarmChannelCount() {
	return ALARM_CHANNEL_COUNT;
    }
    
    /**
     * RTC Builds the channel collection.  For a running logger whose header was not recovered the
     * enable flags come from GETCHAN, otherwise they come from the tag data list.
     * @return number of channels
     * @throws OException 
     */

    @Override
	public int setUpChannels() throws OException {
        //get channel data from tags, if starting or starting over
        int iChannelEnableFlag = 0;
        // iChannelEnableFlag is always 0 at this point, so this condition is always true and the
        // only real choice is made by the inner test.
        if ((isRunning() && !wasHeaderRecovered()) || (iChannelEnableFlag == 0)) {
            if ((isRunning() && !wasHeaderRecovered())) {
                try {
                    iChannelEnableFlag = executeGETCHANCommand();
                } catch (Exception e) {
    			    // Any failure of GETCHAN is passed on as an OException that carries the
    			    // original message.
    			    throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage() );
                }

            } else { //not wasHeaderRecovered and stopped - we have new logger from tagDataList
                // chanFlag steps through 1, 2, 4, setting bit b for group b when that channel's
                // tag group reports the channel as enabled; a group that is missing leaves its bit
                // clear.
                for (int b = 0, chanFlag = 1; b < UF309_CHAN_COUNT; b++, chanFlag <<= 1) {
                    OChannelTag objTag = new OChannelTag();
                    if (objTag.getGroupData(m_objTagDataList.tags, b)) {
                        if (objTag.isEnabled()) {
                            iChannelEnableFlag |= chanFlag;
                        }
                    }
                }
            }
        }

		// Clear the array of old channels
		if (this.m_objChannelCollection.size() > 0) {
			m_objChannelCollection.clear();
		}
		//get the channels and populate channel array
                 // First channel is temperature.
		// 1) check flag to see if channel is enabled
                
                 final int TEMPERATURE_CHANNEL_TYPE = 1;
                 
                 boolean isChannelEnabled = ( iChannelEnableFlag & 0x01 ) > 0;
                 OChannel objMeasChannel = new OChannel( UF309_TEMP_CHAN_BITS, (byte)UF309_TEMP_OFFSET, TEMP_CHANNEL_INDEX, TEMPERATURE_CHANNEL_TYPE, isChannelEnabled, this );
                 objMeasChannel.setObjectId(new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
                 
                 objMeasChannel.setObjMeasurement( new OMTemp_Thermistor() );
                 objMeasChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);
                 // Working raw range of the thermistor.
                 objMeasChannel.getObjMeasurement().setMinWorkingRaw(909);
                 // The minimum raw value is larger than the maximum because the thermistor's raw
                 // scale runs opposite to temperature, which matches the inverted raw table set
                 // below.
                 objMeasChannel.getObjMeasurement().setMaxWorkingRaw(169);
                 
                 objMeasChannel.setLongDescription( objMeasChannel.getMeasurementObj().getLongProp() );
                 objMeasChannel.setShortDescription( objMeasChannel.getMeasurementObj().getProp() );
                 
                 objMeasChannel.setBitOffsetInChanData( 0 );
                 objMeasChannel.setRawBitOffset( 0 );
                 objMeasChannel.setAlarmValues( getTempAlarmValues() );
                 objMeasChannel.setRawTableInverted( true );
                 // The inverted flag is set on launch alarm channel 0 as well as on the channel,
                 // so that both agree on how raw values map into the table.
                 getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
                
                 // copy the alarm settings from the launch parameters
                 objMeasChannel.setAlarmSupported(  true );
                 
                 objMeasChannel.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled() );
                 objMeasChannel.setLowAlarmEnabled( getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled() );
                 
                 objMeasChannel.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm() );
                 objMeasChannel.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm() );
                 objMeasChannel.setAlarmMax( getLaunchParameters().getAlarmChannel(0).getAlarmMax() );
                 objMeasChannel.setAlarmMin( getLaunchParameters().getAlarmChannel(0).getAlarmMin() );
                 
                 if ( getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled() )
                 {
                     objMeasChannel.setAlarmLowRaw( getLaunchParameters().getAlarmChannel(0).getAlarmLowRaw() );
                     objMeasChannel.setAlarmLow( OChannel.convertRawToTemp( objMeasChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel(0).getAlarmLowRaw() ) );
                 }

                if ( getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled() )
                {
                    objMeasChannel.setAlarmHighRaw( getLaunchParameters().getAlarmChannel(0).getAlarmHighRaw() );
                    objMeasChannel.setAlarmHigh( OChannel.convertRawToTemp( objMeasChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel(0).getAlarmHighRaw() ) );
                }
                 
                 // A disabled temperature channel is still added to the list, flagged to be used
                 // as single with a fixed raw value of 10, and that choice is logged.
                 if( !isChannelEnabled )
                 {
                     objMeasChannel.setUseAsSingle( true );
                     objMeasChannel.setTempRawValue( 10 );
                     getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) + objMeasChannel.getTempRawValue());
                 }
                 
                 this.m_objChannelCollection.add(objMeasChannel);
     

                 final int RELATIVE_HUMIDITY_CHANNEL_TYPE = 2;
		// 1) check flag to see if channel is enabled
                 isChannelEnabled = (iChannelEnableFlag & 0x02) > 0;
                 objMeasChannel = new OChannel( UF309_RH_CHAN_BITS, (byte)UF309_RH_OFFSET, RH_CHANNEL_INDEX, RELATIVE_HUMIDITY_CHANNEL_TYPE, isChannelEnabled, this );
                 objMeasChannel.setObjectId(new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                 
                 objMeasChannel.setObjMeasurement( new OMRH_U14() );
                 objMeasChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", new OMRH_U14(), false, 2);

                 objMeasChannel.setLongDescription( objMeasChannel.getMeasurementObj().getLongProp() );
                 objMeasChannel.setShortDescription( objMeasChannel.getMeasurementObj().getProp() );
                 
                 objMeasChannel.setBitOffsetInChanData( UF309_RH_BIT_OFFSET );
                 objMeasChannel.setRawBitOffset( UF309_RH_BIT_OFFSET );
                 // The RH channel is given the RH table as its alarm table, while the RH
                 // alarm values below are converted through the RH measurement's Xfer.
                 objMeasChannel.setAlarmValues( getRHAlarmValues() );
                 objMeasChannel.setRawTableInverted( false );
                 getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);

                // copy the alarm settings from the launch parameters
                objMeasChannel.setAlarmSupported(  true );

                objMeasChannel.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled() );
                objMeasChannel.setLowAlarmEnabled( getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled() );

                objMeasChannel.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm() );
                objMeasChannel.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm() );

                objMeasChannel.setAlarmMax( getLaunchParameters().getAlarmChannel(1).getAlarmMax() );
                objMeasChannel.setAlarmMin( getLaunchParameters().getAlarmChannel(1).getAlarmMin() );

                if (getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled()) {
			objMeasChannel.setAlarmLowRaw(getLaunchParameters().getAlarmChannel(1).getAlarmLowRaw());
			int[] rawInput = new int[1];
			rawInput[0] = getLaunchParameters().getAlarmChannel(1).getAlarmLowRaw();
                    objMeasChannel.setAlarmLow(objMeasChannel.getObjMeasurement().Xfer(rawInput));
                }

            if (getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled()) {
			objMeasChannel.setAlarmHighRaw(getLaunchParameters().getAlarmChannel(1).getAlarmHighRaw());
			int[] rawInput = new int[1];
			rawInput[0] = getLaunchParameters().getAlarmChannel(1).getAlarmHighRaw();
                    objMeasChannel.setAlarmHigh(objMeasChannel.getObjMeasurement().Xfer(rawInput));
                }
                 
                 this.m_objChannelCollection.add(objMeasChannel);
                 
		final int BATTERY_CHANNEL_TYPE = 5;
		objMeasChannel = new OChannel(UF309_BATT_CHAN_BITS, (byte) UF309_BATT_OFFSET,
				BATTERY_CHANNEL_INDEX, BATTERY_CHANNEL_TYPE, (iChannelEnableFlag & 0x04) > 0, this);
                 objMeasChannel.setObjectId(new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
                 
                 objMeasChannel.setObjMeasurement( new OMVoltage_Type4Battery() );
		objMeasChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
				new OMVoltage_Type4Battery(), false, 5);

                 objMeasChannel.setLongDescription( objMeasChannel.getMeasurementObj().getLongProp() );
                 objMeasChannel.setShortDescription( objMeasChannel.getMeasurementObj().getProp() );
                 
                 objMeasChannel.setLoggersBatteryChannel( true );
                 
        		objMeasChannel.setBitOffsetInChanData(UF309_BATT_BIT_OFFSET);
				objMeasChannel.setRawBitOffset(UF309_BATT_BIT_OFFSET);

                 this.m_objChannelCollection.add(objMeasChannel);
                 
                 // The dew point channel is derived from the temperature and RH channels.
                                         // enabled if RH and Temp are enabled
                 isChannelEnabled = ( (iChannelEnableFlag & 0x01) > 0 ) && ( (iChannelEnableFlag & 0x02) > 0 );
                 final int DEW_POINT_CHANNEL_TYPE = 6;
                 // Dew point is a virtual channel with no raw bits of its own. It is enabled only
                 // when both bit 0 and bit 1 are set, and it reads temperature and RH through
                 // their channel indices.
                 objMeasChannel = new OChannel( 12, (byte)0, DEWPOINT_CHANNEL_INDEX, DEW_POINT_CHANNEL_TYPE, isChannelEnabled, this );
                 objMeasChannel.setObjectId(new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));

                 
                 objMeasChannel.setReal( false );
                 objMeasChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
                 objMeasChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
                 objMeasChannel.setObjMeasurement( new OMDewPoint_U14() );
                 
                 objMeasChannel.setLongDescription( objMeasChannel.getMeasurementObj().getLongProp() );
                 objMeasChannel.setShortDescription( objMeasChannel.getMeasurementObj().getProp() );
                 
                 // The four channels are appended in index order 0 to 3, and that order lines up
                 // with ASN1_CHANNEL_IDS and the fixed indices used elsewhere.
                 this.m_objChannelCollection.add(objMeasChannel);

		// The channel order matches the order of ASN1_CHANNEL_IDS.
        return(m_objChannelCollection.size());
    }
    
    
    /**
     * @see OLogger#getPotentialHeaderSize()
     * @return the potential size of the header data
     */
    @Override
    public int getPotentialHeaderSize(){
	int iSize = 0;
	try{
	    // If the parent size throws, it is treated as 0 and only the 48 extra bytes are counted.
	    iSize = super.getPotentialHeaderSize();
	} catch( Exception e ){
	    //do nothing
                }
        
        final int HOSTSTART_HOSTDATA_SIZE = 24;
        final int POTENTIAL_CERTIFICATE_DATA_SIZE = 24;
        
        iSize += HOSTSTART_HOSTDATA_SIZE + POTENTIAL_CERTIFICATE_DATA_SIZE;
        
        return( iSize );
    }
    

    /**
     * Writes the channel configuration tags for the temperature, RH and battery channels,
     * the alarm option tags and the EEPROM data to the stream.
     * 
     * @param objConfigPort
     * @return the channel enable flags followed by seven zero bytes, or null if an error occurred
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream objConfigPort) {
        short sChannelEnableFlags = 0;
        byte[] abyLoggerSettings = new byte[7];
        try {
            // Temperature channel group
            objConfigPort.writeShort(34838);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34952);
            objConfigPort.writeByte(0);
            // channel enabled
            objConfigPort.writeShort(34827);
            objConfigPort.writeByte(1);
            // The enable flags come from the launch channel list by position, so that list must
            // have temperature, RH and battery at indices 0, 1 and 2.
            if (getLaunchParameters().getChannels().get(0).isEnabled()) {
                objConfigPort.writeByte(1);
                sChannelEnableFlags = 1;
            } else {
                objConfigPort.writeByte(0);
            }
            objConfigPort.writeShort(34828);
            objConfigPort.writeByte(1);
            objConfigPort.writeByte(0);
            // high alarm level and lockout; the raw value is stored inverted
            if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled()) {
                objConfigPort.writeShort(34854);
                objConfigPort.writeByte(2);
                short sHighAlarm = (short) OChannel.convertSensorValueToRaw(getTempAlarmValues(), getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
                // The temperature table is inverted against the logger's raw scale, so the index
                // is mirrored as |index - length| - 1. With a length of 4095, index 0 is written
                // as 4094 and index 4094 as 0; deviceSpecificSetup applies the same mapping to
                // read the value back.
                objConfigPort.writeShort((short) (Math.abs(sHighAlarm - getTempAlarmValues().length) - 1));
                objConfigPort.writeShort(34851);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
            } else {
                objConfigPort.writeShort(34854);
                objConfigPort.writeByte(2);
                // -1 marks the alarm level as off; a lockout of 1 sample is written in its place.
                objConfigPort.writeShort(-1);
                objConfigPort.writeShort(34851);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(1);
            }
            // low alarm level and lockout
            if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled()) {
                objConfigPort.writeShort(34853);
                objConfigPort.writeByte(2);
                short sLowAlarm = (short) OChannel.convertSensorValueToRaw(getTempAlarmValues(), getLaunchParameters().getAlarmChannel(0).getAlarmLow());
                objConfigPort.writeShort((short) (Math.abs(sLowAlarm - getTempAlarmValues().length) - 1));
                objConfigPort.writeShort(34852);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
            } else {
                objConfigPort.writeShort(34853);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(-1);
                objConfigPort.writeShort(34852);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(1);
            }
            objConfigPort.writeShort(34833);
            objConfigPort.writeByte(0);

            // Relative humidity channel group
            objConfigPort.writeShort(34838);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34952);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34827);
            objConfigPort.writeByte(1);
            if (getLaunchParameters().getChannels().get(1).isEnabled()) {
                objConfigPort.writeByte(1);
                sChannelEnableFlags |= 2;
            } else {
                objConfigPort.writeByte(0);
            }
            objConfigPort.writeShort(34828);
            objConfigPort.writeByte(1);
            objConfigPort.writeByte(0);
            if (getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled()) {
                objConfigPort.writeShort(34854);
                objConfigPort.writeByte(2);
                short sHighAlarm = (short) OChannel.convertSensorValueToRaw(getRHAlarmValues(), getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
                // The same mirrored mapping is used for RH against the 4001-entry RH table, for
                // example index 4000 is written as 0.
                objConfigPort.writeShort((short) (Math.abs(sHighAlarm - getRHAlarmValues().length) - 1));
                objConfigPort.writeShort(34851);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
            } else {
                objConfigPort.writeShort(34854);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(-1);
                objConfigPort.writeShort(34851);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(1);
            }
            if (getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled()) {
                objConfigPort.writeShort(34853);
                objConfigPort.writeByte(2);
                short sLowAlarm = (short) OChannel.convertSensorValueToRaw(getRHAlarmValues(), getLaunchParameters().getAlarmChannel(1).getAlarmLow());
                objConfigPort.writeShort((short) (Math.abs(sLowAlarm - getRHAlarmValues().length) - 1));
                objConfigPort.writeShort(34852);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
            } else {
                objConfigPort.writeShort(34853);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(-1);
                objConfigPort.writeShort(34852);
                objConfigPort.writeByte(2);
                objConfigPort.writeShort(1);
            }
            objConfigPort.writeShort(34833);
            objConfigPort.writeByte(0);

            // Battery channel group
            objConfigPort.writeShort(34838);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34952);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34827);
            objConfigPort.writeByte(1);
            if (getLaunchParameters().getChannels().get(2).isEnabled()) {
                objConfigPort.writeByte(1);
                sChannelEnableFlags |= 4;
            } else {
                objConfigPort.writeByte(0);
            }
            objConfigPort.writeShort(34828);
            objConfigPort.writeByte(1);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34833);
            objConfigPort.writeByte(0);

            // Alarm options
            objConfigPort.writeShort(34908);
            objConfigPort.writeByte(1);
            objConfigPort.writeByte(getLaunchParameters().getContactsNormallyClosed() ? 1 : 0);
            objConfigPort.writeShort(34909);
            objConfigPort.writeByte(1);
            objConfigPort.writeByte(getLaunchParameters().getAlarmUntilHostContact() ? 1 : 0);
            objConfigPort.writeShort(34910);
            objConfigPort.writeByte(1);
            objConfigPort.writeByte(getLaunchParameters().getLowBatteryAlarms() ? 1 : 0);
            objConfigPort.writeShort(34911);
            objConfigPort.writeByte(1);
            // The unit byte is inverted: US units are written as 0 and any other choice as 1;
            // deviceSpecificSetup reads it back with == 0.
            objConfigPort.writeByte(getLaunchParameters().getUSUnits() ? 0 : 1);

            // EEPROM data
            byte[] abyEEPROMData = readEEPROMData();
            if (abyEEPROMData == null) {
                JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_READING_EEPROM));
                getOnsetSystem().writeLoggingMessage("Error reading EEPROM device.");
                return null;
            }
            // check the EEPROM header bytes
            if (abyEEPROMData[0] != -120 || abyEEPROMData[1] != 96 || abyEEPROMData[2] != 9) {
                JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_EEPROM_DATA));
                getOnsetSystem().writeLoggingMessage("EEPROM data is corrupted: ");
                return null;
            }
            objConfigPort.writeShort(34864);
            objConfigPort.writeByte(0);
            objConfigPort.writeShort(34952);
            objConfigPort.writeByte(0);
            // Only the first 12 of the 16 bytes read from the EEPROM are forwarded.
            objConfigPort.write(abyEEPROMData, 0, 12);
            objConfigPort.writeShort(34833);
            objConfigPort.writeByte(0);
        } catch (Exception e) {
        	// Any failure, including an OException thrown by readEEPROMData, returns null, and the
        	// stream may by then hold a partly written configuration.
        	return null;
		}

        // The result is 9 bytes: the enable flags as a big-endian short (bit 0 temperature, bit 1
        // RH, bit 2 battery), followed by the 7 entries of abyLoggerSettings, which nothing in
        // this method ever sets.
        byte[] result = new byte[9];

        result[0] = (byte) (sChannelEnableFlags >> 8);
        result[1] = (byte) (sChannelEnableFlags);

        for (int x = 0, i = 2; x < abyLoggerSettings.length; x++, i++) {
            result[i] = abyLoggerSettings[x];
        }

        return(result);
    }
    
    
        
    
    /**
     * Writes the default sensor configuration: temperature and RH channels enabled without alarms,
     * battery channel disabled and all alarm options off.
     *
     * @param objOutStream
     * @return <tt> true</tt> if no errors are caught, <tt> false</tt> if not
     */
    @Override
	public boolean constructSensorData(DataOutputStream objOutStream)
	{
		// Initialize Return
		boolean blnSuccess = true;
		
		try {
			// Temperature channel group
			objOutStream.writeShort(34838);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34952);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34827);
			objOutStream.writeByte(1);
			objOutStream.writeByte(1);
			objOutStream.writeShort(34828);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34854);
			objOutStream.writeByte(2);
			objOutStream.writeShort(-1);
			objOutStream.writeShort(34853);
			objOutStream.writeByte(2);
			objOutStream.writeShort(-1);
			objOutStream.writeShort(34851);
			objOutStream.writeByte(2);
			objOutStream.writeShort(1);
			objOutStream.writeShort(34852);
			objOutStream.writeByte(2);
			objOutStream.writeShort(1);
			objOutStream.writeShort(34833);
			objOutStream.writeByte(0);

			// Relative humidity channel group
			objOutStream.writeShort(34838);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34952);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34827);
			objOutStream.writeByte(1);
			objOutStream.writeByte(1);
			objOutStream.writeShort(34828);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34854);
			objOutStream.writeByte(2);
			objOutStream.writeShort(-1);
			objOutStream.writeShort(34853);
			objOutStream.writeByte(2);
			objOutStream.writeShort(-1);
			objOutStream.writeShort(34851);
			objOutStream.writeByte(2);
			objOutStream.writeShort(1);
			objOutStream.writeShort(34852);
			objOutStream.writeByte(2);
			objOutStream.writeShort(1);
			objOutStream.writeShort(34833);
			objOutStream.writeByte(0);

			// Battery channel group
			objOutStream.writeShort(34838);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34952);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34827);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34828);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34833);
			objOutStream.writeByte(0);

			// Alarm options
			objOutStream.writeShort(34908);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34909);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34910);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);
			objOutStream.writeShort(34911);
			objOutStream.writeByte(1);
			objOutStream.writeByte(0);

			blnSuccess = true;

		} catch (Exception e) {
			blnSuccess = false;
		}
	
		return (blnSuccess);
	
	} // public boolean constructSensorData( DataOutputStream objOutStream )
    
    
	/**
	 * @return Sensor List of external sensors available to this logger */
	@Override
	public String[] getExternalSensors() {
		// This returns a one-element array whose entry is null, not an empty array.
		String[] ret = new String[1];
		return ret;
	}


	/**
	 * Returns the wrappedCount that has been detected.
	 * 
	 * @return the wrapCount for this logger
	 */
	public short getWrapCount() {
		return 0;
	}
    
    /** 
     * @return  Whether the logger supports triggered start
     */
    @Override
    public boolean supportsTriggeredStart() {
        return false;
    }

    /**
     * The U14 loggers do not have a button on board
     */
    @Override
	public boolean hasButton() {
		return false;
    }

    /**
     * The U14 loggers do not have a coupler
     */
    @Override
    public boolean hasCoupler(){
        return false;
    }

    //Boolean function returns true if the logger has LED's on board.
    @Override
    public boolean hasLED(){
    return false;
    }

    //Boolean function returns true if the logger has LCD on board. 
    @Override
    public boolean hasLCD() {
        return true;
    }

    //Boolean function returns true if the logger has a state battery on board.
    @Override
    public boolean hasStateBattery() {
        return false;
    }
    
    //Boolean function returns true if the logger has channel alarms
    @Override
    public boolean hasAlarmChannels() {
        return true;
    }

    @Override
    public boolean isASCIIRDSupported() {
        return true;
    }

    // **** MODULE SPECIFIC INTERNAL METHODS***
    
    // LOGGER PROTOCOL METHODS - GENERAL
    /** RTC Reads the alarm options and builds the temperature and RH alarm channels from the tag data */
    @Override
    public boolean deviceSpecificSetup(byte[] byTagData) {
        
        byte strAlarm;
        
        // A negative byte value means the tag is absent, so the current launch setting is left as
        // it was.
        if((strAlarm = m_objTagDataList.getTagByteValue(34908)) >= 0){
        	getLaunchParameters().setContactsNormallyClosed( (strAlarm > 0) ? true : false );
        }
        
        if ( (strAlarm = m_objTagDataList.getTagByteValue(34909)) >= 0 ) {
        	getLaunchParameters().setAlarmUntilHostContact( (strAlarm > 0) ? true : false );
        }
        
        if ( (strAlarm = m_objTagDataList.getTagByteValue(34910)) >= 0 ) {
        	getLaunchParameters().setLowBatteryAlarms((strAlarm > 0) ? true : false);
        }
        
        if ((strAlarm = m_objTagDataList.getTagByteValue(34911)) >= 0) {
            getLaunchParameters().setUSUnits((strAlarm == 0));
        }

        if (getLaunchParameters()!= null ) 
        {
            OChannel objAlarm1 = new OChannel( Integer.toString(hashCode()) );
            objAlarm1.setAlarmSupported(true);
            objAlarm1.setChannelNumber( TEMP_CHANNEL_INDEX );
            objAlarm1.setChannelTypeIdentifier( 1 );
            objAlarm1.setObjectId(new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            
            getLaunchParameters().getAlarmChannelList().add( objAlarm1 );
            
            short sSampleThreshold = 1;
            short sAlarmLowUF309 = 0;
            short sAlarmHighUF309 = 0;


            // The first channel group, temperature, has to exist; if it doesn't, setup returns
            // false after the temperature alarm channel has already been added to the list.
            int temp1 = m_objTagDataList.findTag( 34838, 0, 0 );
            if(temp1 == -1) return false;
            
            OTagDataGroup thisTagGroup = (OTagDataGroup)m_objTagDataList.getTag( temp1 );
            if( thisTagGroup != null ) {
                OTagData objRule;
                if( (objRule = thisTagGroup.getTagInGroup(34851, 0)) != null ){
                    sSampleThreshold = (objRule).getTagShortValue();
                    objAlarm1.setLockoutHighAlarm( sSampleThreshold );
                }
                if( (objRule = thisTagGroup.getTagInGroup(34852, 0)) != null ){
                    sSampleThreshold = (objRule).getTagShortValue();
                    objAlarm1.setLockoutLowAlarm( sSampleThreshold );
                }
                if( (objRule = thisTagGroup.getTagInGroup(34854, 0)) != null ){
                    // The logger stores the raw value inverted; -1 means the alarm is off.
                    sAlarmHighUF309 = (objRule).getTagShortValue();
                    if (sAlarmHighUF309 != -1) {
                        // This applies the inverse of the mirrored mapping used when the value is
                        // written, for example stored 4094 gives index 0. A stored value of -1
                        // passes through unchanged and means off.
                        sAlarmHighUF309 = (short) ( Math.abs( sAlarmHighUF309 - this.getTempAlarmValues().length ) - 1 );
                    }
                    objAlarm1.setAlarmHighRaw( sAlarmHighUF309 );
                    if( objAlarm1.getAlarmHighRaw() != -1 ) {
                        objAlarm1.setHighAlarmEnabled( true );
                    }
                    else {
                        objAlarm1.setHighAlarmEnabled( false );
                        // When the high alarm is off, the high raw value is set to the top of the
                        // table.
                        objAlarm1.setAlarmHighRaw( (short)(this.getTempAlarmValues().length - 1) );
                    }
                    objAlarm1.setAlarmHigh( OChannel.convertRawToTemp( this.getTempAlarmValues(), objAlarm1.getAlarmHighRaw() ) );
                }
                if( (objRule = thisTagGroup.getTagInGroup(34853, 0)) != null ){
                    // The logger stores the raw value inverted; -1 means the alarm is off.
                    sAlarmLowUF309 = (objRule).getTagShortValue();
                    if ( sAlarmLowUF309 != -1 ) {
                        sAlarmLowUF309 = (short)( Math.abs( sAlarmLowUF309 - this.getTempAlarmValues().length ) - 1 );
                    }
                    objAlarm1.setAlarmLowRaw( sAlarmLowUF309 );
                    if( objAlarm1.getAlarmLowRaw() != -1 ) {
                        objAlarm1.setLowAlarmEnabled( true );
                    }
                    else {
                        objAlarm1.setLowAlarmEnabled( false );
                        objAlarm1.setAlarmLowRaw( (short)( 0 ) );
                    }
                    objAlarm1.setAlarmLow( OChannel.convertRawToTemp( this.getTempAlarmValues(), objAlarm1.getAlarmLowRaw() ) );
                }
                objAlarm1.setAlarmMin( this.getTempAlarmValues()[0] );
                objAlarm1.setAlarmMax( this.getTempAlarmValues()[this.getTempAlarmValues().length - 1]);

                // getLaunchParameters was already found to be non-null at the top of this block,
                // so this check cannot fail unless that value changes in between.
                if (getLaunchParameters() == null) {
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
                    return false;
                }

                OChannel objAlarm2 = new OChannel(Integer.toString(hashCode()));
                objAlarm2.setAlarmSupported(true);
                objAlarm2.setChannelNumber(RH_CHANNEL_INDEX);
                objAlarm2.setChannelTypeIdentifier(2);
                objAlarm2.setObjectId(new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                
                getLaunchParameters().getAlarmChannelList().add(objAlarm2);

                // Set up the rest of the RH alarm specific values.
                int temp2 = m_objTagDataList.findTag( 34838, temp1, RH_CHANNEL_INDEX );
                if(temp2 == -1) return false;
                
                OTagDataGroup rhTagGroup = (OTagDataGroup)m_objTagDataList.getTag( temp2 );
                if( rhTagGroup != null ) {
                    if( (objRule = rhTagGroup.getTagInGroup(34851, 0)) != null ){
                        sSampleThreshold = (objRule).getTagShortValue();
                        objAlarm2.setLockoutHighAlarm( sSampleThreshold );
                    }
                    if( (objRule = rhTagGroup.getTagInGroup(34852, 0)) != null ){
                        sSampleThreshold = (objRule).getTagShortValue();
                        objAlarm2.setLockoutLowAlarm( sSampleThreshold );
                    }
                    if( (objRule = rhTagGroup.getTagInGroup(34854, 0)) != null ){
                        sAlarmHighUF309 = (objRule).getTagShortValue();
                        if (sAlarmHighUF309 != -1) {
                            sAlarmHighUF309 = (short) ( Math.abs( sAlarmHighUF309 - this.getRHAlarmValues().length ) - 1 );
                        }
                        objAlarm2.setAlarmHighRaw( sAlarmHighUF309 );
                        if( objAlarm2.getAlarmHighRaw() != -1 ) {
                            objAlarm2.setHighAlarmEnabled( true );
                        }
                        else {
                            objAlarm2.setHighAlarmEnabled( false );
                            objAlarm2.setAlarmHighRaw( (short)(this.getRHAlarmValues().length - 1) );
                        }
                        // RH values are also converted with convertRawToTemp, but against the RH
                        // table.
                        objAlarm2.setAlarmHigh( OChannel.convertRawToTemp( this.getRHAlarmValues(), objAlarm2.getAlarmHighRaw() ) );
                    }
                    if( (objRule = rhTagGroup.getTagInGroup(34853, 0)) != null ){
                        sAlarmLowUF309 = (objRule).getTagShortValue();
                        if ( sAlarmLowUF309 != -1 ) {
                            sAlarmLowUF309 = (short)( Math.abs( sAlarmLowUF309 - this.getRHAlarmValues().length ) - 1 );
                        }
                        objAlarm2.setAlarmLowRaw( sAlarmLowUF309 );
                        if( objAlarm2.getAlarmLowRaw() != -1 ) {
                            objAlarm2.setLowAlarmEnabled( true );
                        }
                        else {
                            objAlarm2.setLowAlarmEnabled( false );
                            objAlarm2.setAlarmLowRaw( (short)( 0 ) );
                        }
                        objAlarm2.setAlarmLow( OChannel.convertRawToTemp( this.getRHAlarmValues(), objAlarm2.getAlarmLowRaw()));
                    }
                    
                    objAlarm2.setAlarmMin( this.getRHAlarmValues()[0] );
                    objAlarm2.setAlarmMax( this.getRHAlarmValues()[this.getRHAlarmValues().length - 1]);
                }
            }
            return true;
        }

        getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
        return false;
    }

	/**
	 * Nothing device specific is serialized for this logger yet.
	 * @param objInstanceDataStream
	 * @return <tt> true</tt>
	 */
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream objInstanceDataStream) {
		getOnsetSystem()
				.writeLoggingMessage(java.util.logging.Level.ALL,
						"Maybe TODO Implement  deviceSpecificSerialize  in OLoggerUF309.java");
		return (true);
	}
    

/**
 * This function will create the array of temperature alarm values, populate it and sort it.
 * 	<P> 
 * m_dblTempAlarmValues[raw value] = float value in degrees Celsius
 */    
    protected void createTemperatureArray() {
        double dblTempDegC;
        // The table holds 2^12 - 1 = 4095 entries, indexed 0..4094, so the top 12-bit raw code
        // 4095 has no entry of its own; the thermistor measurement is built with seed + 1 = 4096
        // as its range.
        int seed = (int)(Math.pow((double)2, (double)UF309_TEMP_CHAN_BITS) - 1);

        // create temp list to and specified size
        m_dblTempAlarmValues = new double[seed];

        // populate array
        OMTemp_Thermistor objMeas = new OMTemp_Thermistor(seed + 1, -1);
	// The second input element is held at 0 for every conversion; only the first element is
	// stepped through the raw codes.
	int[] rawInput = new int[2];
	rawInput[0] = 0; // set at xfer
	rawInput[1] = 0; // always 0
        for (int x = 0; x < seed; x++) {

            rawInput[0] = x;
            try {
				dblTempDegC = objMeas.Xfer(rawInput);
            } catch (Exception e) {
                // A raw code the conversion rejects is stored as NaN, and Arrays.sort places NaN
                // entries after every number, at the top of the table.
                dblTempDegC = Double.NaN;
            }
            m_dblTempAlarmValues[x] = dblTempDegC;
        }
	if( getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue() )
	{
        for (int x = 0; x < m_dblTempAlarmValues.length; x++) {
	    getOnsetSystem().writeLoggingMessage( "Raw=" + x + ", realC=" + m_dblTempAlarmValues[x]);
        }
	}
        // Sorting replaces the raw-to-Celsius order with ascending Celsius, so after this point an
        // index is a position in the sorted table, not the raw code the loop wrote; the first log
        // pass shows the unsorted order and the second the sorted one.
        Arrays.sort(getTempAlarmValues());
	if( getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue() )
	{
        for (int x = 0; x < m_dblTempAlarmValues.length; x++) {
	    getOnsetSystem().writeLoggingMessage( "Raw=" + x + ", realC=" + m_dblTempAlarmValues[x]);
        }
	}

    }
    
    /**
     * This function will create the array of RH alarm values and populate it.
	 * 	<P> 
	 * m_dblRHAlarmValues[raw value] = float value in %RH
     */    
    protected void createRHArray(int temperatureRawValue) {
		// The raw temperature is put into rawInput, but the table below is filled from the index
		// alone, so the value passed in has no effect on the result.
		int[] rawInput = new int[2];
		rawInput[0] = temperatureRawValue;
		rawInput[1] = 0;

        // 4001 entries in steps of 0.025 %RH, from 0 to 100 %RH.
        m_dblRHAlarmValues = new double[4001];


        for (int x = 0; x < 4001; x++) {
            // Index x maps to x / 40 %RH, for example index 1 = 0.025 %RH, index 2000 = 50.0 %RH
            // and index 4000 = 100.0 %RH.
            m_dblRHAlarmValues[x] = (double)x / 40.0;
        }
	if( getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue() )
	{
    	for (int x = 0; x < m_dblRHAlarmValues.length; x++) {
			getOnsetSystem().writeLoggingMessage( "Raw=" + x + ", realRH=" + m_dblRHAlarmValues[x]);
    	}
	}
    }
    
    // *** END OF OLOGGERUSB ABSTRACT METHODS ***
    
    
    // *** BEGIN CLASS METHODS ***

    /**
     * @return  no prelaunch warnings for this logger
     */
    @Override
	public int[] getPrelaunchWarning(boolean[] aboolChannels) {
		return null;
    }

    
    /**
     * @return true if logger has blinkable LED's
     */    
    public static boolean isBlinkable() {
        return(false);
    }
 
    /**
     * @return list of the types of alarms supported.
     */
	@Override
	public OLogger.ALARM_TYPE[] getAlarmTypesSupported() {
		return new OLogger.ALARM_TYPE[] { OLogger.ALARM_TYPE.BATTERY, OLogger.ALARM_TYPE.MAINTAIN,
				OLogger.ALARM_TYPE.RELAY };
	}
    
 
	/**
	 * getDisplayInterval Returns the display cycle interval length in seconds.
	 *
     * @return length of the display cycle interval
	 */
	@Override
	public int getDisplayInterval() {
		return 30;
	}

    /**
     * Reads the EEPROM data from the Device
     * 
     * @return byte array containing EEPROM data
     * @throws OException 
     */
	@Override
	public byte[] readEEPROMData() throws OException {
		byte[] abyData = new byte[16];

		getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");

		try {
			if (executeEEREADCommand(0)) {
				// The first 16 bytes of the most recent response are copied, so the response has
				// to be at least that long.
				System.arraycopy(m_byResponse, 0, abyData, 0, 16);
            } else {
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA) );
            }
		} catch (Exception e) {
			// A failed read and any exception, including one from the arraycopy, both surface as
			// the same error 1010.
			throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA) );
		}
        
		return ( abyData );
    }

}
