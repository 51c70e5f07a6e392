package RalreVan;

import Milebex.MilebexFrame;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF285 extends OLoggerUSB
{
	/**
	 * The battery type is set here without initObject, so an instance built this way has no
	 * connection or memory layout until initObject is called.
	 */
	public OLoggerUF285()
	{
		setBatteryType((byte) 2);
	}

	public OLoggerUF285(OnsetSystem system, ODevice ODev)
	{
		// The full initObject runs again after the parent constructor, so every logger field and
		// connection is set from this class's constants.
		super(system, ODev);
		initObject(system, ODev);
		setBatteryType((byte) 2);
	}

	// Global static constants of the pendant - used to load up the header block data for the pendant
	protected final short LOGGER_DEVICE_ID = 285;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U23-001 Temp/RH";
	protected final short LOGGER_VERSION_NUMBER = 1;

	protected final short LOGGER_DTF_BEHAVIOR = 8194;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 3.02F;

	protected final int LOGGER_BLOCK_SIZE = 64;
	/**
	 * 0x10000 is 65536 bytes, so with 64-byte blocks the last block number comes out as 1024.
	 */
	protected final int LOGGER_MEMORY_SIZE = 0x10000;						// 64k

	/**
	 * Extra room after logger memory in the response buffer for a CFR signature block that may
	 * follow the data.
	 */
	protected final int CFR_SIGNATURE_SIZE = 256;

	protected final int BITS_PER_SAMPLE_DFLT = 12;
	protected final int UF285_TEMP_OFFSET = 0;
	protected final int UF285_RH_OFFSET = 1;
	protected final int UF285_BATT_OFFSET = 2;
	protected final int UF285_CHAN_COUNT = 3;

	protected final int UF285_TEMP_BIT_OFFSET = 0;
	/**
	 * Each sample packs the channels back to back at 12-bit steps: temperature at bit 0, RH at bit
	 * 12, battery at bit 24.
	 */
	protected final int UF285_RH_BIT_OFFSET = 12;
	protected final int UF285_BATT_BIT_OFFSET = 24;

	protected final int MAXIMUM_INTERVAL_COUNT = 8;
	protected final int INTERVAL_SIZE = 23;

	/**
	 * One identifier per channel, indexed by the *_CHANNEL_INDEX values below; the fourth entry
	 * belongs to the derived dewpoint channel.
	 */
	protected final String ASN1_CHANNEL_IDS[] = 
	{ 
		"1.1",
		"2.1",
		"3.1",
		"4.1"
	};
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte RH_CHANNEL_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;
	// The Dewpoint channel is a derived value at runtime deriving its value from both the temperature and rh channels
	protected final byte DEWPOINT_CHANNEL_INDEX = 3;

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
		// These header values come from this class's own field constants; a subclass that hides
		// the fields must set them again after calling this method.
		setVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(m_ODeviceRef.getVendorName());
		setProductName(m_ODeviceRef.getDescription());
		setDeploymentCount(0);
		setReadDelay(500);

		// Pre-load the creation data for our logger inner class

		setCreationDate(Calendar.getInstance());
		// Session data
		TimeZone tz = TimeZone.getDefault();
		// The raw offset leaves out daylight saving, which is recorded on its own through
		// setTZisDST below; for example -18000000 ms gives -18000 s.
		int timezoneOffsetMS = tz.getRawOffset();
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

		// Event entries 0 and 1 are the coupler detach and attach events, matching hasCoupler
		// returning true.
		getEventEntry((byte) 1).setDescription(
			olmessageBundle.getString("coupler.attached"));

		// Get an array of all the instances of the sensor data that this logger can describe -- analog sensors only!
		OExternalSensor.SENSOR_TYPE[] sensorTypes = 
		{
			OExternalSensor.SENSOR_TYPE.ANALOG_TYPE 
		};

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

		// While the logger is running and no header was recovered, the stored tags may not match
		// the device, so the live channel state is asked for instead.
		if (this.isRunning() && !wasHeaderRecovered())
		{
			try
			{
				enabledChannels = executeGETCHANCommand();
			}
			catch (Exception err)
			{
				// Any failure of the channel query is reported as OException with codes 2 and
				// 2014, keeping the original message.
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, err.getMessage());
			}
		}
		else
		{
			// The channel configuration state is simplified -- if the channel is enabled, then the bit is set
			// Collabrate the channel configuration with the tags
			for (int statusCounter = 0; statusCounter < UF285_CHAN_COUNT; statusCounter++)
			{
				objChannelTag = new OChannelTag();
				// Builds a bit mask from the tags, one bit per channel in index order: bit 0
				// temperature, bit 1 RH, bit 2 battery. For example, with temperature and battery
				// enabled the mask is 0b101 = 5.
				boolean status = objChannelTag.getGroupData(m_objTagDataList.tags, statusCounter);
				if (status && objChannelTag.isEnabled())
				{
					enabledChannels |= bit;
				}

				bit <<= 1;
			}
		}

		if (m_objChannelCollection.size() > 0)
		{
			// Clearing first lets repeated calls rebuild the list instead of appending to it. The
			// add order below must match the *_CHANNEL_INDEX values, because other code looks
			// channels up by index.
			m_objChannelCollection.clear();
		}

		objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, UF285_TEMP_BIT_OFFSET, 0, 1, (enabledChannels & 1) > 0, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		objChannel.setObjMeasurement(new OMTemp_Thermistor());
		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature",
			objChannel.getObjMeasurement(), false, 1);

		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setBitOffsetInChanData(UF285_TEMP_BIT_OFFSET);
		objChannel.setRawBitOffset(UF285_TEMP_BIT_OFFSET);

		// the temperature channel is disabled: it is used on its own with a default raw value
		if ((enabledChannels & 1) == 0)
		{
			// With temperature off, the channel is kept as a standalone holder for a fixed raw
			// value that dependent channels can read.
			objChannel.setUseAsSingle(true);
			objChannel.setTempRawValue(10); //default value

			//DEBUG
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) + objChannel.getTempRawValue());
		} //if

		m_objChannelCollection.add(objChannel);

		objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, 0, 1, 2, (enabledChannels & 2) > 0, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
		objChannel.setObjMeasurement(new OMRH_Sensirion(this));
		objChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity",
			objChannel.getObjMeasurement(), false, 2);

		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setBitOffsetInChanData(UF285_RH_BIT_OFFSET);
		objChannel.setRawBitOffset(UF285_RH_BIT_OFFSET);
		// RH takes temperature as a secondary input, so the temperature channel must stay at index
		// 0.
		objChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		objChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);

		m_objChannelCollection.add(objChannel);

		// The battery is stored in 8 bits, unlike the 12-bit sensor channels.
		objChannel = new OChannel(8, 0, 2, 5, (enabledChannels & 4) > 0, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		objChannel.setObjMeasurement(new OMVoltage_TadiranBattery());
		objChannel.getOSensorChoices().setUpInternalSensor("battery",
			"logger.battery.voltage.uc", objChannel.getObjMeasurement(),
			false, 5);

		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setLoggersBatteryChannel(true);
		objChannel.setBitOffsetInChanData(UF285_BATT_BIT_OFFSET);
		objChannel.setRawBitOffset(UF285_BATT_BIT_OFFSET);
		m_objChannelCollection.add(objChannel);

		//Determine whether to enable the dewpoint channel based upon temperature and rh enablement
		boolean enableDewPoint = (enabledChannels & 1) > 0 && (enabledChannels & 2) > 0;
		objChannel = new OChannel(12, 0, 3, 6, enableDewPoint, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
		// Marks dewpoint as derived: it has no bit offset in the sample data and is not read from
		// the device.
		objChannel.setReal(false);
		objChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		objChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		objChannel.setObjMeasurement(new OMDewPoint_Sensirion());
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		m_objChannelCollection.add(objChannel);

		// Three physical channels plus the derived dewpoint give 4, the number of entries added
		// above.
		return UF285_CHAN_COUNT + 1;
	}

	/**
	 * constructSensorData writes the correctly bit aligned data into the passed stream
	 * 
	 * @param stream DataOutputStream
	 * @return boolean indicating success
	 */
	@Override
	public boolean constructSensorData(DataOutputStream stream)
	{
		// Writes three records in channel order: temperature, RH, battery. Each record is five
		// 3-byte groups plus one existence byte, 16 bytes, so 48 bytes in all.
		try
		{
			// TEMP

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

			// RH
			//[RH] type 3b, sensor 5b
			stream.writeShort(0x8816);
			stream.writeByte((byte) 0x00);

			//[RH] channel 5b, user 8b
			stream.writeShort(0x8888);
			stream.writeByte((byte) 0x00);

			// [RH] scale 4b, unit 4b
			stream.writeShort(0x880B);
			stream.writeByte((byte) 0x01);

			//[RH] userunit existence 1b, scaleunit existence 1b
			stream.writeByte((byte) 0x01);

			//[RH] USERSENSORSCALE 16b(multiplier 7b, divisor 9b)
			stream.writeShort(0x880C);
			stream.writeByte((byte) 0x01);

			//[RH] ScaleUnit 16b(exponent 5b, offset 11b)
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
			// Any write failure returns false; bytes already written stay in the stream.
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
	 */
	@Override
	public boolean hasLED()
	{
		return true;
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
	 * method hasStateBattery - indicates whether the device has an internal state battery which needs to monitored
	 * @return boolean
	 */
	@Override
	public boolean hasStateBattery()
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
	public boolean realtimeRead(OMessenger messenger, int numberOfSamples)
	{
		messenger.setTaskComplete();
		messenger.setPercentComplete(0);
		// Code 3002 marks the operation as unsupported; the task is marked complete so the caller
		// does not wait on it.
		messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);

		return false;
	}

	/**
	 * getPrelaunchWarning method gets any prelaunch warnings based upon the parameters sent
	 * @param params boolean[] - the configuration parameters the GUI says is set up for the logger
	 * @return int[] array of warnings, or null if there is none
	 */
	@Override
	public int[] getPrelaunchWarning(boolean[] params)
	{
		try
		{
			// Warning 922 is raised when the first flag is false and the second is true. A null or
			// too-short array is caught and yields no warning.
			if (!params[0] && params[1])
			{
				return new int[]
					{ 922 };
			}
		}
		catch (Exception npe)
		{
			// no op...
		}

		return null;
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
		catch (Exception e)
		{
			// no op
		}

		// Adds 177 to the parent size (minus 7, plus 184). If the parent call throws, the result
		// is 177.
		return ((newSize - 7) + 184);
	}

	@Override
	public int getMaxIntervals()
	{
		return MAXIMUM_INTERVAL_COUNT;
	}

	@Override
	public void checkForUIInteraction(ODataSet dataSet)
	{
		int curSDVal;
		float curDVal;

		// RH enabled without temperature: the RH channel works from the static temperature value
		if (dataSet.getChannels().get(RH_CHANNEL_INDEX).isEnabled()
			&& !dataSet.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled())
		{
			dataSet.getChannels().get(RH_CHANNEL_INDEX).setObjMeasurement(new OMRH_Sensirion2(this));

			// The static temperature stands in for the missing temperature channel when RH is
			// enabled alone.
			curDVal = MilebexFrame.getStaticTemp(this.getOnsetSystem().getMilebexFrame(), 2);
			// The float is carried as its IEEE bit pattern in an int; for example 25.0f becomes
			// 0x41C80000.
			curSDVal = Float.floatToIntBits(curDVal);

			dataSet.getChannels().get(TEMP_CHANNEL_INDEX).setTempRawValue(Float.floatToIntBits(curDVal));
			dataSet.getChannels().get(RH_CHANNEL_INDEX).setDependentValue(curSDVal);

			this.getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + curDVal);
		}
	}
}
