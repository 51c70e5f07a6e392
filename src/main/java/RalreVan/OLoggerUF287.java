package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF287 extends OLoggerUSB
{
	public OLoggerUF287()
	{
		super();
		setBatteryType((byte) 2);
	}

	public OLoggerUF287(OnsetSystem system, ODevice ODev)
	{
		super(system, ODev);
		// The full initObject runs again after the parent constructor, so every logger field and
		// connection is set from this class's constants.
		initObject(system, ODev);
		setBatteryType((byte) 2);
	}

	// Global static constants of the pendant - used to load up the header block data for the pendant
	protected final short LOGGER_DEVICE_ID = 287;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U23-003 Temp/Temp";
	protected final short LOGGER_VERSION_NUMBER = 1;
	
	protected final short LOGGER_DTF_BEHAVIOR = 8194;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 3.02F;

	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 0x10000;						// 64k

	protected final int CFR_SIGNATURE_SIZE = 256;
			
	protected final int BITS_PER_SAMPLE_DFLT = 12;
	protected final int UF287_TEMP1_OFFSET = 0;
	protected final int UF287_TEMP2_OFFSET = 1;
	protected final int UF287_BATT_OFFSET = 2;
	protected final int UF287_CHAN_COUNT = 3;

	protected final int UF287_TEMP1_BIT_OFFSET = 0;
	protected final int UF287_TEMP2_BIT_OFFSET = 12;
	protected final int UF287_BATT_BIT_OFFSET = 24;
	
	protected final int MAXIMUM_INTERVAL_COUNT = 8; 
	protected final int INTERVAL_SIZE = 23;
	
	/**
	 * One identifier per physical channel, indexed by the *_CHANNEL_INDEX values; this logger has
	 * no derived channel.
	 */
	protected final String ASN1_CHANNEL_IDS[] = 
	{ 
		"1.1",
		"2.1",
		"3.1",
	};
	
	protected final byte TEMP1_CHANNEL_INDEX = 0;
	protected final byte TEMP2_CHANNEL_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;

	/**
	* initObject method on this object sets up the hardware and logger values for this
	* @see OLoggerUSB
	* @param system OnsetSystem
	* @param ODevRef ODevice
	*/
	@Override
	public void initObject(OnsetSystem system, ODevice ODevRef)
	{
		// initialize our parent class
		super.initObject(system, ODevRef);

		// copy the sent reference
		m_ODeviceRef = ODevRef;
		
		// get a connection to the specified hardware
		getConnection(system, ODevRef);
	
		// Set up memory offsets for applying the data list and header
		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// Uses the memory size just set, so it must follow setMemorySize: 65536 / 64 = 1024.
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

		// Set up the channel collection
		m_objChannelCollection = new ArrayList<OChannel>(4);
		// ODataReceived default length of 64k + 256 bytes for potential cfr in pendant - initialize for our use 
		this.m_objResponseData = new OResponseData((LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE));

 		// Load all the logger specific data - use global constants in concrete logger class to apply to header data
		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(m_ODeviceRef.getVendorName());
		setProductName(m_ODeviceRef.getDescription());
		setDeploymentCount(0);
		setReadDelay(500);
		
		// Pre-load the creation data for our logger inner class

		setCreationDate(Calendar.getInstance());
		// Session data
		TimeZone tz = TimeZone.getDefault(); 
		int timezoneOffsetMS = tz.getRawOffset();
		// The raw offset leaves out daylight saving, which is recorded separately below; for
		// example 3600000 ms gives 3600 s.
		int timezoneOffsetSec = timezoneOffsetMS / 1000; // convert milliseconds to seconds
		
		setStartTZOffset(timezoneOffsetSec);

		// DST is judged at the creation date just stored, so setCreationDate must run first.
		boolean inDST = tz.inDaylightTime(getCreationDate().getTime());
		setTZisDST(inDST);
		setStartTZString(new String(tz.getDisplayName()));
		
		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		setDTFVersion(LOGGER_DTF_VERSION);

		// Initialize the starting battery
		setStartBattery(LOGGER_START_BATTERY); 
		
		// Load descriptions into the pre-existing Event Table objects
		getEventEntry((byte) 0).setDescription(
		olmessageBundle.getString("coupler.detached"));
		
		getEventEntry((byte) 1).setDescription(
		olmessageBundle.getString("coupler.attached"));
		
		// Get an array of all the instances of the sensor data that this logger can describe -- analog sensors only!
		OExternalSensor.SENSOR_TYPE[] sensorTypes = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
		// Only analog sensor types are offered as external sensors for this logger.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);
	}

	/**
	 * getModel Method
	 * @return String
	 */
	 @Override
	 public String getModel()
	 {
		 return LOGGER_PRODUCT_NAME;
	 }

	 /**
 	 * setUpChannels Method - all loggers have to override this - it sets up all the channels based upon the tag data from the instrument
 	 * 						- GUI relies on this snapshot of the channels being a valid snapshot of the instrument
 	 *						- Normal off-loading assumes that the instrument has operated correctly and will reliably assume the same channel model as the downloaded
 	 *			 			- instrument being in a running state throws the issue since the GUI has already created the created the channel model and sent a copy to the logger off-loader
 	 *						  to control the calling to the read call - this across-time synchronization issue will be handled by of particular concrete implementation... no common solution exists
 	 *						  that I can tell yet
 	 * @return int number of channels set up
 	 * @throws OException if the channel configuration cannot be read
 	 */
 	@Override
 	public int setUpChannels() throws OException
 	{
		OChannel objChannel = null;
		OChannelTag objChannelTag = null;
		int bit = 1;
		int enabledChannels = 0;

 		// While the logger is running and no header was recovered, the live channel state is
 		// queried; any failure becomes OException with codes 2 and 2014.
 		if( isRunning() && !wasHeaderRecovered())
 		{
 			try
			{
 					enabledChannels = executeGETCHANCommand();
 			}
 			catch( Exception err)
 			{
 				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, err.getMessage());
 			}
		}
		else
		{
			// The channel configuration state is simplified -- if the channel is enabled, then the bit is set
			// Collabrate the channel configuration with the tags
			for( int statusCounter = 0; statusCounter < UF287_CHAN_COUNT; statusCounter++)
			{
				objChannelTag = new OChannelTag();
				// Builds a bit mask from the tags, one bit per channel: bit 0 first temperature,
				// bit 1 second temperature, bit 2 battery. For example, only the battery enabled
				// gives 4.
				boolean status = objChannelTag.getGroupData(m_objTagDataList.tags, statusCounter);
				if( status && objChannelTag.isEnabled())
				{
					enabledChannels |= bit;
				}

				bit <<= 1;
			}
		}

		if( m_objChannelCollection.size() > 0)
		{
			// Clearing first lets repeated calls rebuild the list. The add order must match TEMP1,
			// TEMP2 and BATTERY_CHANNEL_INDEX.
			m_objChannelCollection.clear();
		}

		// each channel is enabled by its bit in enabledChannels

		objChannel = new OChannel( BITS_PER_SAMPLE_DFLT, UF287_TEMP1_BIT_OFFSET, 0, 1, ((enabledChannels & 0x1) > 0 ), this);
		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_CHANNEL_INDEX]));
		objChannel.setObjMeasurement( new OMTemp_Thermistor());
		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objChannel.getObjMeasurement(), false, 1);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

		objChannel.setBitOffsetInChanData(UF287_TEMP1_BIT_OFFSET);
		objChannel.setRawBitOffset(UF287_TEMP1_BIT_OFFSET);
		
		m_objChannelCollection.add( objChannel);	
		
		// The second temperature channel uses the same sensor setup as the first; only its bit
		// mask position and bit offset (12) differ.
		objChannel = new OChannel( BITS_PER_SAMPLE_DFLT, 
								   0, 1,  
								   1, 
								   ((enabledChannels & 0x2) > 0 ), 
								   this);
		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX]));
		objChannel.setObjMeasurement( new OMTemp_Thermistor());
		// setup sensor
		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objChannel.getObjMeasurement(), false, 1);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());	
		objChannel.setBitOffsetInChanData(UF287_TEMP2_BIT_OFFSET);
		objChannel.setRawBitOffset(UF287_TEMP2_BIT_OFFSET);
		
		m_objChannelCollection.add( objChannel);	
		
		// The battery is stored in 8 bits at bit offset 24.
		objChannel = new OChannel( 8, 
								   0,
								   2, 
								   5, 
								   ((enabledChannels & 0x4) > 0 ),
								   this);
		
        objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		objChannel.setObjMeasurement( new OMVoltage_TadiranBattery());
		objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());  
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setLoggersBatteryChannel( true);
		objChannel.setBitOffsetInChanData(UF287_BATT_BIT_OFFSET);
		objChannel.setRawBitOffset(UF287_BATT_BIT_OFFSET);
		m_objChannelCollection.add( objChannel);

		// Only the three physical channels exist here, with no derived channel, so the return
		// value equals the channel count.
		return UF287_CHAN_COUNT;
 	}

	/**
	 * constructSensorData writes the correctly bit aligned data into the passed stream
	 * 
	 * @param stream DataOutputStream
	 * @return boolean indicating success
	 */
	@Override
	public boolean constructSensorData( DataOutputStream stream)
	{
		// Writes three 16-byte records in the order temperature 1, temperature 2, battery: 48
		// bytes in all. A failed write returns false with partial output left in the stream.
		try
		{
			// TEMP 1

			//[Temp] type 3b, sensor 5b
        	stream.writeShort(0x8816);
			stream.writeByte((byte) 0x00);

			//[Temp] channel 5b, user 8b
        	stream.writeShort(0x8888);
        	stream.writeByte((byte) 0x00);

       		// [Temp] scale 4b, unit 4b
			stream.writeShort(0x880B);
        	stream.writeByte((byte) 0x01);
		
			//[Temp] userunit existence 1b, scaleunit existence 1b
        	stream.writeByte((byte) 0x01);

			//[Temp] USERSENSORSCALE 16b(multiplier 7b, divisor 9b)
			stream.writeShort(0x880C);
			stream.writeByte((byte) 0x01);

			//[Temp] ScaleUnit 16b(exponent 5b, offset 11b)
			stream.writeShort(0x8811);
			stream.writeByte((byte) 0x00);

			// TEMP 2

			//[Temp] type 3b, sensor 5b
    		stream.writeShort(0x8816);
			stream.writeByte((byte) 0x00);

			//[Temp] channel 5b, user 8b
        	stream.writeShort(0x8888);
        	stream.writeByte((byte) 0x00);

       		// [Temp] scale 4b, unit 4b
			stream.writeShort(0x880B);
        	stream.writeByte((byte) 0x01);
		
			//[Temp] userunit existence 1b, scaleunit existence 1b
        	stream.writeByte((byte) 0x01);

			//[Temp] USERSENSORSCALE 16b(multiplier 7b, divisor 9b)
			stream.writeShort(0x880C);
			stream.writeByte((byte) 0x01);

			//[Temp] ScaleUnit 16b(exponent 5b, offset 11b)
			stream.writeShort(0x8811);
			stream.writeByte((byte) 0x00);

			// BATTERY CHANNEL

				//[Battery] type 3b, sensor 5b
				stream.writeShort(0x8816);
				stream.writeByte((byte) 0x00);

				//[Battery] channel 5b, user 8b
        		stream.writeShort(0x8888);
        		stream.writeByte((byte) 0x00);

				// [battery] scale 4b, unit 4b 
				stream.writeShort(0x880B);
				stream.writeByte((byte) 0x01);

				//[battery] userunit existence 1b, scaleunit existence 1b
				stream.writeByte((byte) 0x00);
				
				//[battery] USERSENSORSCALE 
				stream.writeShort(0x880C);
				stream.writeByte((byte) 0x01);
			
				//[battery] ScaleUnit 
				stream.writeShort(0x8811);
				stream.writeByte((byte) 0x00);
		}
		catch (Exception err)
		{
			return false;
		}

		return true;
	}

	/**
	 * method to support external channels - must return the correct number of channels based on the configuration of the currently attached sensors
	 * @return String[] one entry per external sensor
	 */
	@Override
	public String[] getExternalSensors()
	{
		// Returns a one-element array whose entry is null.
		return (new String[1]);
	}
	
	/**
	 * method to support external channels - must return the correct number of channels based on the configuration of the currently attached sensors
	 * @return short - number of external points captured per internal sample
	 */
	public short getWrapCount()
	{
		return 0;
	}
	
	/**
	 * method supportsTriggeredStart - indicates if this logger supports the high achiever start mode (see OCommand.SET_TRIGGERED_START)
	 * @return boolean - false means not supported, true means supported
	 */
	@Override
	public boolean supportsTriggeredStart()
	{
		return false;
	}
	
	/**
	 * method hasButton - indicates whether the device has a push button interface
	 * @return boolean
	 * */
	@Override
	public boolean hasButton()
	{
		return false;
	}
	
	/**
	 * method hasCoupler - indicates whether the device can attach and detach from an expansion port on the device
	 * @return boolean
	 * */
	@Override
	public boolean hasCoupler()
	{
		return true;
	}
	
	/**
	 * method hasLED - indicates whether the device has LED hardware that can be configured
	 * @return boolean
	 * */
	@Override
	public boolean hasLED()
	{
		// Unlike UF285, this logger reports no configurable LED.
		return false;
	}
	
	/**
	 * method hasStateBattery - indicates whether the device has an internal state battery which needs to monitored
	 * @return boolean
	 */
	@Override
	public boolean  hasStateBattery()
	{
		return true;
	}	
	
	/**
	 * realtimeRead method - not supported by this logger; reports the command as not supported
	 * 
	 * @param messenger (RealtimeReadMessenger)
	 * @param numberOfSamples int
	 * @return boolean determines success or failure of the operation
	 */ 
	@Override
	public boolean realtimeRead( OMessenger messenger, int numberOfSamples)
	{
        messenger.setTaskComplete();
        messenger.setPercentComplete( 0);
		// Code 3002 marks the operation as unsupported; the task is marked complete so the caller
		// does not wait on it.
		messenger.setErrorCode( OMessageLibrary.FEATURE_NOT_IMPLEMENTED);

      	return(false);
  	}
	
	
	/**
	 * method isBlinkable - indicates whether the device can have its LED blinked constantly or only on motion
	 * @return boolean
	 */
	public static boolean isBlinkable()
	{
		return false;
	}
	
	/**
	 * method isASCIIRDSupported - indicates that this logger currently supports ASCII download
	 * @return boolean - false means not supported, true means supported
	 */
	@Override
	public boolean isASCIIRDSupported()
	{
		return true;
	}
	
	
	/**
	 * getPotentialHeaderSize method returns the parent's potential header size adjusted for this logger
	 * 
	 * @return int header size
	 */
	@Override
	public int getPotentialHeaderSize()
	{
		int newSize = 0;
	
		try
		{
			newSize = super.getPotentialHeaderSize();
		}
		catch( Exception e)
		{
			// no op
		}
		
		// Adds 177 to the parent size; if the parent call throws, the result is 177.
		return (newSize - 7) + 184;
	}
	
	@Override
	public int getMaxIntervals()
	{
		return MAXIMUM_INTERVAL_COUNT;
	}
}
