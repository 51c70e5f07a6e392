package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF291 extends OLoggerUSB {

	public OLoggerUF291() {
		super();
	}

	public OLoggerUF291(OnsetSystem myOnsetSystem, ODevice myODevice) {
		super(myOnsetSystem,myODevice);
		initObject(myOnsetSystem,myODevice);
	}
    // constants

    protected final short LOGGER_DEVICE_ID		= 0x0123;
    protected final String LOGGER_PRODUCT_NAME	= "HOBO Pd-001 (UA-001-64) Temp";
    protected final String LOGGER_CODE_NAME		= "Trip";
    protected final short LOGGER_VERSION_NUMBER	= 0x0001;
    protected final short LOGGER_DTF_BEHAVIOR	= 0x2002;
    protected final short LOGGER_DTF_VERSION	= 0x0001;
    protected final float LOGGER_START_BATTERY	= 3.02f;
    protected final short DEFAULT_LOCKOUT_LOW	= 1;
    protected final short DEFAULT_LOCKOUT_HIGH	= 1;
    
    protected final int LOGGER_BLOCK_SIZE		= 64;
    protected final int LOGGER_MEMORY_SIZE		= 65536;
    protected final int CFR_SIGNATURE_SIZE		= 256;
    
    protected final int UF291_TEMP_CHAN_BITS	= 10;
    protected final int UF291_BATT_CHAN_BITS	= 8;
  
    protected final int BITS_PER_SAMPLE_DFLT	= 10;
    
    protected final int UF291_TEMP_OFFSET		= 0x00;
	protected final int UF291_BATT_OFFSET		= 0x01;
	protected final int UF291_CHAN_COUNT		= 2;
    
    protected final int UF291_TEMP_BIT_OFFSET	= 0x0;
	protected final int UF291_BATT_BIT_OFFSET	= 0x0a;
    
	public final int ALARM_CHANNEL_COUNT = 1;
    protected final String ASN1_CHANNEL_IDS[]			= {"1.1","2.1"};
    
    protected final byte TEMP_CHANNEL_INDEX		= 0;
    protected final byte BATTERY_CHANNEL_INDEX	= 1; 
    // end of OL291 specific constants

    // **************************************************************
    // inherited methods
    //***************************************************************

    //---------------------------------------------------------------------------
    /**
     * This method initializes the objects common attributes 
     * after the constructor is called. 
     * @return void
     * @throws none
     */
    public void initObject(OnsetSystem myOnsetSystem, ODevice myODevice) {
    	super.initObject(myOnsetSystem, myODevice);
    	m_ODeviceRef = myODevice;
    	 // The connection is fetched after the base initialization and before the memory and
    	 // product settings below.
    	 getConnection(myOnsetSystem, myODevice);

        this.setMemorySize(LOGGER_MEMORY_SIZE);
        this.setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // 65536 / 64 = 1024 blocks.
        this.setLastBlockNumber(this.getMemorySize()/LOGGER_BLOCK_SIZE);

        // init the channels collection vector
        m_objChannelCollection = new ArrayList<>(UF291_CHAN_COUNT );
        // The buffer holds the full 65536-byte memory plus a 256-byte signature, 65792 bytes in
        // all.
        m_objResponseData  = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        this.setProductID(LOGGER_DEVICE_ID);
        this.setVersionNumber( (short) myODevice.getVersionNumber());
        this.setManufacturer(new String("Onset Computer Corporation"));
        this.setProductName(new String(LOGGER_PRODUCT_NAME));
        this.setDeploymentCount(0);
        this.setReadDelay(500);
        
        this.setCreationDate(Calendar.getInstance());
        
        TimeZone myCurrentTimeZone = TimeZone.getDefault();
        
        // The raw offset is in milliseconds; for example -18000000 ms becomes -18000 s. It does
        // not include daylight time, which is recorded separately below.
        this.setStartTZOffset(myCurrentTimeZone.getRawOffset()/1000);// is in ms, need sec
        // Daylight time is judged at the creation date set just above, so setCreationDate must run
        // first.
        this.setTZisDST(myCurrentTimeZone.inDaylightTime(this.getCreationDate().getTime()));
        this.setStartTZString(new String(myCurrentTimeZone.getDisplayName()));
        this.setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        this.setDTFVersion(LOGGER_DTF_VERSION);
        this.setStartBattery((double)LOGGER_START_BATTERY);
        this.setTempAlarmSupported(true);
        this.createTemperatureArray();
        
        // Event entries 0 and 1 get the coupler detached and attached descriptions, in that order.
        this.getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached")); 
	    this.getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));
	    
        // set up the external sensors table
        OExternalSensor.SENSOR_TYPE devicesToUse[] = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(devicesToUse);
        
    }
    
    
    // returns a unique String to represent the device model
    public String getModel() {
    	return LOGGER_PRODUCT_NAME;
    }
    //---------------------------------------------------------------------------
    /**
     * number of alarm channels on this device supports.
     * @return - int number of channels supported
     * @throws none
     */
    public int getAlarmChannelCount()
    {
    	 return ALARM_CHANNEL_COUNT;
    }
    /**
     * sets up the temperature and battery channels, taking the enabled
     * channels from the device while it is running, else from the tag data
     * @throws OException 
     * @returns int number of channels defined
     */
    public int setUpChannels() throws OException
    {
		int enableBits = 0x00;
		OChannelTag ctag;
        
        // if last RR has been run then we need to find out the enabled channels from the device
        if( isRunning() && !wasHeaderRecovered())
        {
        	
        	try {
				enableBits = executeGETCHANCommand();
			} catch (Exception e) {
				// Any failure querying the device is rethrown as OException(2, 2014) and carries
				// the original message.
				throw new OException(OMessageLibrary.SEVERITY_WARNING,OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,e.getMessage());			
			}
        }
        else
        {
        	enableBits = 0x00;
            int cval = 0x1;
    		for (int i = 0; i < UF291_CHAN_COUNT; i++) 
    		{
    			
                ctag = new OChannelTag();
                if ( ctag.getGroupData(
                		m_objTagDataList.tags,
                		i)
                		&&
                           ctag.isEnabled() 
                    )
                {
                	// The bit for channel i is 1 << i: temperature is 0x01 and battery is 0x02.
                	enableBits |= cval;
                }
                cval = cval << 1;
            }
            	 
        }
       
        

		// reset old channels out of the list
        if (m_objChannelCollection.size() > 0)
        	m_objChannelCollection.clear();
	         
        
        OChannel objChannel = null;
        for (int i = 0; i < UF291_CHAN_COUNT; i++)
        {
        	switch(i)
        	{
	        	case 0: objChannel =
	        			new OChannel(
	        					BITS_PER_SAMPLE_DFLT ,//BITSIZE
	        					0 ,
	        					TEMP_CHANNEL_INDEX ,//CHANNELNUMBER
	        					1 ,//DATATYPE
	        					(enableBits & 0x01) > 0 ,//ENABLED
	        					this );//OLOGGER
	        		objChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

	        		// The same thermistor measurement parameters, 64 * 16 = 1024, are used here
	        		// and in createTemperatureArray.
	        		objChannel.setObjMeasurement(new OMTemp_Thermistor((double)LOGGER_BLOCK_SIZE*16, -1));
	        		objChannel.getObjMeasurement().setMinWorkingRaw(909);
	        		objChannel.getObjMeasurement().setMaxWorkingRaw(112+57);

	            	objChannel.getOSensorChoices().setUpInternalSensor(
	            			"temp",
	            			"temperature",
	            			objChannel.getObjMeasurement(),
	            			false, 1);
	            	objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
	            	objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
	        	
	        		objChannel.setBitOffsetInChanData(UF291_TEMP_BIT_OFFSET);
	        		objChannel.setRawBitOffset(UF291_TEMP_BIT_OFFSET);
	        		objChannel.setAlarmValues(this.getTempAlarmValues());
	        		// The temperature raw table is inverted on both the data channel and the
	        		// launch alarm channel, so the two agree when converting alarm values.
	        		objChannel.setRawTableInverted(true);
	        		this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).setRawTableInverted(true);
	        		objChannel.setAlarmSupported(true);
	        		objChannel.setHighAlarmEnabled(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled());
	        		objChannel.setLowAlarmEnabled(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled());
	        		objChannel.setAlarmMode(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMode());
	        		objChannel.setNumSamplesHighAlarm(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutHighAlarm());
	        		objChannel.setNumSamplesLowAlarm(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutLowAlarm());
	        		objChannel.setAlarmMax(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMax());
	        		objChannel.setAlarmMin(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMin());
	        		// Alarm temperatures are converted from raw only for enabled alarms. Disabled
	        		// alarms keep whatever the new channel starts with.
	        		if (this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled())
	        		{
	        			objChannel.setAlarmLowRaw(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmLowRaw());
	        			objChannel.setAlarmLow(OChannel.convertRawToTemp(objChannel.getAlarmValues(),
	        				this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmLowRaw()));
	        		}
	        		
	        		if (this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled())
	        		{
	        			objChannel.setAlarmHighRaw(this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmHighRaw());
	        			objChannel.setAlarmHigh(OChannel.convertRawToTemp(objChannel.getAlarmValues(),
	   	        				this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmHighRaw()));
	        		}
	        		
	        		
	        	break;
	        	case 1: objChannel =
	        			new OChannel(
	        					UF291_BATT_CHAN_BITS ,//BITSIZE
	        					0 ,
	        					BATTERY_CHANNEL_INDEX,//CHANNELNUMBER
	        					5 ,//DATATYPE
	        					(enableBits & 0x02) > 0 ,//ENABLED
	        					this );//OLOGGER
	        		objChannel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
	        		objChannel.setObjMeasurement(new OMVoltage_StdBattery());
	            	objChannel.getOSensorChoices().setUpInternalSensor(
	            			"battery",
	            			"logger.battery.voltage.uc",
	            			objChannel.getObjMeasurement(),
	            			false, 5);
	            	objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
	            	objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
	            	objChannel.setLoggersBatteryChannel(true);
	            	// The battery sample starts at bit 10 (0x0a), right after the 10-bit
	            	// temperature field at bit 0.
	            	objChannel.setBitOffsetInChanData(UF291_BATT_BIT_OFFSET);
	            	objChannel.setRawBitOffset(UF291_BATT_BIT_OFFSET);
	        	break;
	        	
        	}
                        
        	m_objChannelCollection.add(objChannel); 
		} // end of for

		// Always returns 2, the number of channels built, whether or not they are enabled.
		return this.UF291_CHAN_COUNT;
    }

	public int getPotentialHeaderSize()
	{
		int ret_size = 0;
		try
		{
			ret_size = super.getPotentialHeaderSize();
		}
		catch (Exception e)
		{
			ret_size = 0;
		}
		// Adds 24 to the inherited header size for this logger's tags. If the inherited size
		// throws, the result is just 24.
		ret_size += 24; // size of all the tags
		return ret_size;
	}
	
	/**
	 * This method writes the channel configuration tags to the stream
	 * @return byte[] with the enabled channel bits followed by the channel
	 * configuration data, null if writing failed
	 */
	public byte[] writeChannelConfiguration(DataOutputStream output_stream)
	{
		short enabled_bits = 0;
		byte[] ret_val = new byte[7];
		try
		{
			// Each tag is a 2-byte tag id, a 1-byte payload length, then that many payload bytes.
			// The temperature group runs from the 0x8816 header to the 0x8811 tag, and the battery
			// group then repeats the same layout.
			output_stream.writeShort(0x8816); // TEMP_CHAN_HEADER_SA_TAG);
			output_stream.writeByte(0);
		
			output_stream.writeShort(0x8888); // TEMP_CHAN_TYPE_SA_TAG);
			output_stream.writeByte(0);

			output_stream.writeShort(0x880B); // TEMP_CHAN_ENABLED_SA_TAG);
			output_stream.writeByte(1);
			// The launch channel list is indexed by channel number, so index 0 must be the
			// temperature channel and index 1 the battery channel.
			if (this.getLaunchParameters().getChannels().get(TEMP_CHANNEL_INDEX).isEnabled())
			{
				output_stream.writeByte(0x01);
				// Bit 0 of the returned mask is temperature and bit 1 is battery, the same layout
				// setUpChannels reads.
				enabled_bits |= 0x01;
			}				
			else
				output_stream.writeByte(0x00);
			
			output_stream.writeShort(0x880C); // TEMP_CHAN_CONFIGURABLE_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(0x00);
			
			 //for high alarm
			if (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled())
			{
				output_stream.writeShort(0x8826); // TEMP_HGH_ALARM_CODE_SA_TAG);
				output_stream.writeByte(2);
				// Writes the high alarm as the device code |index - length| - 1. With a 1023-entry
				// table, index 922 gives |922 - 1023| - 1 = 100. deviceSpecificSetup reverses this
				// when reading it back.
				output_stream.writeShort(
					(short)(java.lang.Math.abs(
							((short)OChannel.convertSensorValueToRaw(this.getTempAlarmValues(),
							this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmHigh())
							- this.getTempAlarmValues().length)) 
							- 1));
				// lockout count
				output_stream.writeShort(0x8823); // TEMP_HGH_LOCKOUT_COUNT_SA_TAG);
				output_stream.writeByte(2);
				output_stream.writeShort(
						this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutHighAlarm());
			}
			else
			{
				output_stream.writeShort(0x8826); // TEMP_HGH_ALARM_CODE_SA_TAG);
				output_stream.writeByte(2);
				// 0xFFFF marks a disabled alarm. It reads back as -1, and deviceSpecificSetup
				// treats that as disabled.
				output_stream.writeShort(0xFFFF);
				// lockout count
				output_stream.writeShort(0x8823); // TEMP_HGH_LOCKOUT_COUNT_SA_TAG);
				output_stream.writeByte(2);
				output_stream.writeShort(DEFAULT_LOCKOUT_HIGH);
			}
			
			if (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled())
			{

				// start low conditions
				output_stream.writeShort(0x8825); // TEMP_LOW_ALARM_CODE_SA_TAG);
				output_stream.writeByte(2);
				// Same encoding as the high alarm: index 522 becomes code |522 - 1023| - 1 = 500.
				output_stream.writeShort(
					(short)(java.lang.Math.abs(
						((short)OChannel.convertSensorValueToRaw(
							this.getTempAlarmValues(),
							this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmLow())
						- this.getTempAlarmValues().length )) - 1));
				// lockout count
				output_stream.writeShort(0x8824); // TEMP_LOW_LOCKOUT_COUNT_SA_TAG);
				output_stream.writeByte(2);
				output_stream.writeShort(
						this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutLowAlarm());
			}
			else
			{
				// start low conditions
				output_stream.writeShort(0x8825); // TEMP_LOW_ALARM_CODE_SA_TAG);
				output_stream.writeByte(2);
				output_stream.writeShort(0xFFFF);
				// lockout count
				output_stream.writeShort(0x8824); // TEMP_LOW_LOCKOUT_COUNT_SA_TAG);
				output_stream.writeByte(2);
				output_stream.writeShort(DEFAULT_LOCKOUT_LOW);
			}
			
			output_stream.writeShort(0x8827); // TEMP_ALARM_MODE_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(
					this.getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMode());
			
			output_stream.writeShort(0x8811);
			output_stream.writeByte(0);

			// now start the battery channel info//
			
			output_stream.writeShort(0x8816); // BATT_CHAN_HEADER_SA_TAG);
			output_stream.writeByte(0);
		
			output_stream.writeShort(0x8888); // BATT_CHAN_TYPE_SA_TAG);
			output_stream.writeByte(0);

			output_stream.writeShort(0x880B); // BATT_CHAN_ENABLED_SA_TAG);
			output_stream.writeByte(1);
			if (this.getLaunchParameters().getChannels().get(BATTERY_CHANNEL_INDEX).isEnabled())
			{
				output_stream.writeByte(0x01);
				enabled_bits |= 0x02;
			}				
			else
				output_stream.writeByte(0x00);
			
			output_stream.writeShort(0x880C); // BATT_CHAN_CONFIGURABLE_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(0x00);
			
			output_stream.writeShort(0x8811);
			output_stream.writeByte(0);
			
		}
		catch (Exception EX)
		{
			// Any write failure returns null instead of a partial buffer.
			return null;
		}
		// The result is 9 bytes: the enable mask as a big-endian short, then the 7 bytes of
		// ret_val at positions 2..8.
		byte[] ret_buf = new byte[9];
		ret_buf[0] = (byte) (enabled_bits >> 8);
		ret_buf[1] = (byte) (enabled_bits);
		int ret_idx = 2;
		for (int i = 0; i < ret_val.length; i++, ret_idx++)
			ret_buf[ret_idx] = ret_val[i];
		
		return ret_buf;
	}
    
    /**
     * This method writes the default channel and alarm tags
     * for the data logger
     * @return true if the tag data was written, false on error
     */
    public  boolean constructSensorData(DataOutputStream output_stream)
    {
    	try
    	{
    		// Writes the default launch tags in the same order and sizes as
    		// writeChannelConfiguration: temperature enabled, both alarms disabled with 0xFFFF,
    		// lockouts of 1, and alarm mode 0. The battery channel is disabled.
    		output_stream.writeShort(0x8816); // TEMP_CHAN_HEADER_SA_TAG);
			output_stream.writeByte(0);
		
			output_stream.writeShort(0x8888); // TEMP_CHAN_TYPE_SA_TAG);
			output_stream.writeByte(0);

			output_stream.writeShort(0x880B); // TEMP_CHAN_ENABLED_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(0x01);
			
			output_stream.writeShort(0x880C); // TEMP_CHAN_CONFIGURABLE_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(0x00);
			
			// alarm codes
			output_stream.writeShort(0x8826); // TEMP_HGH_ALARM_CODE_SA_TAG);
			output_stream.writeByte(2);
			output_stream.writeShort(0xFFFF);
			output_stream.writeShort(0x8825); // TEMP_LOW_ALARM_CODE_SA_TAG);
			output_stream.writeByte(2);
			output_stream.writeShort(0xFFFF);
			// lockout counts
			output_stream.writeShort(0x8823); // TEMP_HGH_LOCKOUT_COUNT_SA_TAG);
			output_stream.writeByte(2);
			output_stream.writeShort(DEFAULT_LOCKOUT_HIGH);
			output_stream.writeShort(0x8824); // TEMP_LOW_LOCKOUT_COUNT_SA_TAG);
			output_stream.writeByte(2);
			output_stream.writeShort(DEFAULT_LOCKOUT_LOW);
			
			output_stream.writeShort(0x8827); // TEMP_ALARM_MODE_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte((byte)0x00);
			
			output_stream.writeShort(0x8811);
			output_stream.writeByte(0);
			// battery channel
			
    		output_stream.writeShort(0x8816); // BATT_CHAN_HEADER_SA_TAG);
			output_stream.writeByte(0); 
		
			output_stream.writeShort(0x8888); // BATT_CHAN_TYPE_SA_TAG);
			output_stream.writeByte(0);

			output_stream.writeShort(0x880B); // BATT_CHAN_ENABLED_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(0x00);
			
			output_stream.writeShort(0x880C); // BATT_CHAN_CONFIGURABLE_SA_TAG);
			output_stream.writeByte(1);
			output_stream.writeByte(0x00);
			
			output_stream.writeShort(0x8811);
			output_stream.writeByte(0);
    	}
    	catch(Exception EX)
    	{
    		 
    		// Any write error is reported only as false; bytes already written stay in the stream.
    		return false;
    	}
    	
    
    	return true;
    }
    
	/**
     * This method should be overriden if the device reports any extra sensor
     * information besides that which is provide in the supported channels
     * @return String array of external sensor sources, here a single empty entry
     * @throws None
     */

    public String[] getExternalSensors(){
        // Returns a one-element array whose only entry is null.
        String[] ret_val = new String[1];
        return ret_val;
    }
    
	//---------------------------------------------------------------------------
   /**
    * returns the number of times the data logger has wrapped around during
    * the current logging session
    * @return short wrapCount - always 0 for this device
    */
    public short getWrapCount() 
    {
    	// This device never reports wrapping.
    	short wrap = 0;
    	return wrap;
	}


     // **************************************************************
    // inherited methods end
    //***************************************************************
	@Override
	public boolean supportsTriggeredStart() {
		return true;
	}   
    //---------------------------------------------------------------------------
    /**
     * checks to see if this device has a button
     * @return boolean - does the device have a button - true or false
     * @throws none
     */
    public boolean hasButton()
    {
    	return false;
    }
     //---------------------------------------------------------------------------
    /**
     * checks to see if this device has a Coupler built into it
     * @return boolean - does the device have a coupler - true or false
     * @throws none
     */
    public boolean hasCoupler()
    {
    	return true;
    }
    //---------------------------------------------------------------------------
    /**
     * checks to see if this device has an LED
     * @return boolean - does the device have an LED - true or false
     * @throws none
     */
    public boolean hasLED() {
    	return true;
    }
     //---------------------------------------------------------------------------
    /**
     * checks to see if this device reports state of battery via run flag
     * in the clock parameters
     * @return boolean - does the device report the battery state - true or false
     * @throws none
     */
    public boolean hasStateBattery()
    {
    	return false;
    }
    //---------------------------------------------------------------------------
    /**
     * checks to see if this device has alarms
     * @return boolean - does the device have alarms channels - true or false
     * @throws none
     */
    public boolean hasAlarmChannels()
    {
    	return true;
    }
           
       //---------------------------------------------------------------------------
    /**
     * checks to see if this device supports ASCII RD
     * @return boolean - does the device support ASCII RD - true or false
     * @throws none
     */
    public boolean isASCIIRDSupported()
    {
    	return true;
    }
    
    /**
     * function is used by Configuration to decide which triggers and
     * sub-triggers to show for alarm start/stop/continue.
     * 
     * @return array of the alarm types supported
     * @throws none
     */
    public ALARM_TYPE[] getAlarmTypesSupported()
    {
    	ALARM_TYPE[] ret_val = {ALARM_TYPE.HYSTERESIS};
    	return ret_val;
    }
    //------------------------------------------------------------------
    /**
     * every device has a particular way of setting up and interpretting
     * some of the information in its own buffers, ie, alarm values, etc
     * this forces objs to have special functionality / processing that's
     * logger specific
     * 
     * @return boolean - false if the setup failed
     */
    public boolean deviceSpecificSetup(byte[] setup_data)
    {
    	if (this.getLaunchParameters() != null)
    	{
    		// set up the alarm channel
    		OChannel alarm_channel = new OChannel(
    				String.valueOf(this.hashCode()));
    		alarm_channel.setAlarmSupported(true);
    		alarm_channel.setChannelNumber(TEMP_CHANNEL_INDEX);
    		alarm_channel.setChannelTypeIdentifier(1);
    		alarm_channel.setObjectId(new ObjectId(this.getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
    		// The alarm channel is added to the launch parameters before the tag lookup. It stays
    		// in the list even when this method later returns false.
    		this.getLaunchParameters().getAlarmChannelList().add(alarm_channel);
    		
    		// get the temperature channel tag group
    		int tind = m_objTagDataList.findTag(0x8816, // TEMP_CHAN_HEADER_SA_TAG
    				TEMP_CHANNEL_INDEX,
    				0);
    		// If there is no temperature header tag group, no alarm fields are filled in and setup
    		// reports failure.
    		if (tind == -1) return false;

    		OTagDataGroup tdg = (OTagDataGroup)
    			m_objTagDataList.getTag(tind);
    		if (tdg != null)
    		{
    			OTagData lchol = tdg.getTagInGroup(0x8823, 0); // TEMP_HGH_LOCKOUT_COUNT_SA_TAG
    			if (lchol != null)
    				alarm_channel.setLockoutHighAlarm(lchol.getTagShortValue());

    			lchol = tdg.getTagInGroup(0x8824, 0); // TEMP_LOW_LOCKOUT_COUNT_SA_TAG
    			if (lchol != null)
    				alarm_channel.setLockoutLowAlarm(lchol.getTagShortValue());
    			
    			short alarm_value = 0;
    			lchol = tdg.getTagInGroup(0x8826, 0); // TEMP_HGH_ALARM_CODE_SA_TAG
    			if (lchol != null)
    			{
    				alarm_value = lchol.getTagShortValue();
					// A code of -1 is the 0xFFFF written for a disabled alarm, read back as a
					// short. It skips the index conversion, so the channel is marked disabled.
					if (alarm_value != -1)	
						alarm_value = (short) (java.lang.Math.abs(
								alarm_value -  this.getTempAlarmValues().length) - 1); // convert to a zero based index
    				alarm_channel.setAlarmHighRaw(alarm_value);
    				if (alarm_channel.getAlarmHighRaw() != -1)
    					alarm_channel.setHighAlarmEnabled(true);
    				else
    				{
    					alarm_channel.setHighAlarmEnabled(false);
    					alarm_channel.setAlarmHighRaw((short) (this.getTempAlarmValues().length - 1));
    				}
    				alarm_channel.setAlarmHigh(OChannel.convertRawToTemp(this.getTempAlarmValues(),
    						alarm_channel.getAlarmHighRaw()));
    			}

    			
    			lchol = tdg.getTagInGroup(0x8825, 0); // TEMP_LOW_ALARM_CODE_SA_TAG
    			if (lchol != null)
    			{
    				alarm_value = lchol.getTagShortValue();
					if (alarm_value != -1)	
						alarm_value = (short) (java.lang.Math.abs(
							alarm_value -  this.getTempAlarmValues().length) - 1); // convert to a zero based index
   					alarm_channel.setAlarmLowRaw(alarm_value);
    				if (alarm_channel.getAlarmLowRaw() != -1)
    					alarm_channel.setLowAlarmEnabled(true);
    				else
    				{
    					alarm_channel.setLowAlarmEnabled(false);
    					// A disabled low alarm sits at index 0, the bottom of the table.
    					alarm_channel.setAlarmLowRaw((short)0);
    				}
    				alarm_channel.setAlarmLow(OChannel.convertRawToTemp(this.getTempAlarmValues(),
    						alarm_channel.getAlarmLowRaw()));
    			}

  			
    			lchol = tdg.getTagInGroup(0x8827, 0); // TEMP_ALARM_MODE_SA_TAG
    			if (lchol != null)
    				alarm_channel.setAlarmMode(lchol.getTagByteValue());
    			
    			// alarm range
    			alarm_channel.setAlarmMin(this.getTempAlarmValues()[0]);
    			alarm_channel.setAlarmMax(this.getTempAlarmValues()[this.getTempAlarmValues().length-1]);
    		}
    		

    		return true;   		
    	}
		// Reached only when there are no launch parameters; nothing has been added in that case.
		getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel object creation");
    	return false;
    }
    
    
    
    /**
     * every device has a particular way of serilizing and interpretting
     * some of the information in its own buffers, ie, alarm values, etc
     * this forces objs to have special functionality / processing that's
     * logger specific
     * 
     * @return boolean - always true for this device
     */
    public boolean deviceSpecificSerialize(DataOutputStream output_stream)
    {
    	// Serialization writes nothing to the stream; it only logs and returns true.
    	this.getOnsetSystem().writeLoggingMessage(Level.ALL,"Maybe TODO Implement "+" deviceSpecificSerialize "+" in OLoggerUF291.java");
    	return true;
    }
    
   
    
    /*** Builds the temperature alarm table from the thermistor transfer
	 * function for every raw value of the temperature channel; raw values
	 * that cannot be converted are stored as NaN. The table is sorted
	 * afterwards.
	 * ********************************************************* */
	protected void createTemperatureArray()
	{
		int[] s = {0,0};
		// The table has 2^10 - 1 = 1023 entries, indices 0..1022, so raw value 1023 itself gets no
		// entry.
		int _adcValues = (int)(Math.pow(2,(double)UF291_TEMP_CHAN_BITS) - 1);
		m_dblTempAlarmValues = new double[_adcValues];
		OMTemp_Thermistor temp =
			new OMTemp_Thermistor((double)LOGGER_BLOCK_SIZE*16,-1);
		for (int i = 0; i < _adcValues; i++) {
			// Only the first element of the sample pair carries the raw value; the second stays 0
			// for every conversion.
			s[0] = i;
			try
			{
				m_dblTempAlarmValues[i] =
					temp.Xfer(s);
			}
			catch(Exception EX)
			{
				// A failed conversion stores NaN so the loop keeps going and the table stays a
				// fixed size.
				m_dblTempAlarmValues[i] = Double.NaN;
			}
		}
		
		// Arrays.sort on a double[] puts NaN entries after all numbers, so values that failed to
		// convert end up at the top of the table. After sorting, an index is a position in
		// ascending temperature order, not the raw ADC reading that produced it.
		Arrays.sort(this.getTempAlarmValues());
	}
    
    public static  boolean isBlinkable()
    {
    	return false;
    }
}
