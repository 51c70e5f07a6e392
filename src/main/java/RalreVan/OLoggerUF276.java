package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF276 extends OLoggerUSB
{

    /**
     * Default constructor
     */
    public OLoggerUF276()
    {
        // Leaves the object uninitialised; the two-argument constructor is what runs initObject.
        super();
    }

    /**
     * Constructor
     */
    public OLoggerUF276(OnsetSystem onsetSystem, ODevice oDevice)
    {
        super(onsetSystem, oDevice);
        // Runs after the superclass constructor so these model-specific values replace any
        // defaults it set.
        initObject(onsetSystem, oDevice);
    }

    // Constants----------------------------------------------------------------

    protected final short LOGGER_DEVICE_ID          = 0x114;    // Logger's USB device ID
    protected final String LOGGER_MFG_NAME          = "Onset Computer Corporation";
    protected final String LOGGER_PRODUCT_NAME      = "HOBO U12-001 Temp";
    protected final short LOGGER_VERSION_NUMBER     = 0x1;      // Logger's version number
    protected final short LOGGER_DTF_BEHAVIOR       = 0x2002;   // Logger's DTF behavior flags
    protected final short LOGGER_DTF_VERSION        = 0x1;      // Logger's DTF version number
    protected final float LOGGER_START_BATTERY      = 3.02f;    // Logger's starting battery voltage
    protected final int LOGGER_BLOCK_SIZE           = 64;       // Size in bytes of the Logger's
                                                                // memory blocks
    protected final int LOGGER_MEMORY_SIZE          = 64 * 1024;// Size in bytes of the Logger's
                                                                // memory.

    protected final int CFR_SIGNATURE_SIZE          = 256;      // Size in bytes of the Logger's
                                                                // CFR signature

    protected final int BITS_PER_SAMPLE_DFLT        = 12;       // Number of bits used per sample

    // Channel data offsets
    protected final int UF276_TEMP_OFFSET           = 0;        // Temperature offset in channel data packet
    protected final int UF276_BATT_OFFSET           = 1;        // Battery offset in channel data packet
    protected final int UF276_CHAN_COUNT            = 2;        // Number of channels

    // Bit offsets for bit-level ASN1 fields
    protected final int UF276_TEMP_BIT_OFFSET       = 0;
    protected final int UF276_BATT_BIT_OFFSET       = 12;

    // Arrays-------------------------------------------------------------------

    // Channel ID strings for ASN1 data
    protected final String ASN1_CHANNEL_IDS[]       = {"1.1", "2.1"};

    // Channel indexes----------------------------------------------------------

    // Temperature channel index.
    protected final byte TEMP_CHANNEL_INDEX         = 0;

    // Battery channel index.
    protected final byte BATTERY_CHANNEL_INDEX      = 1;

    /**
     * Initializes the object
     * @param onsetSystem  an OnsetSystem object
     * @param oDevice      an ODevice object
     */
    @Override
    public void initObject(OnsetSystem onsetSystem, ODevice oDevice)
    {
        // The superclass setup runs first; every value set below overrides it for this model.
        super.initObject(onsetSystem, oDevice);
        m_ODeviceRef = oDevice;
        getConnection(onsetSystem, oDevice);
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Block count comes from the size just stored: 65536 / 64 = 1024.
        setLastBlockNumber( (super.getMemorySize() / LOGGER_BLOCK_SIZE));
        // Capacity is only an initial size; setUpChannels adds two channels and clears the list
        // before rebuilding it.
        m_objChannelCollection = new ArrayList(UF276_CHAN_COUNT + 2 );
        // The response buffer is sized to hold the whole logger memory.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE );
        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());

        // Set the date/time/DST data
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 gives
        // seconds, e.g. -18000000 ms becomes -18000.
        setStartTZOffset(tz.getRawOffset() / 1000);
        // Daylight saving is tested at the creation time stored just above, so setCreationDate
        // must come first.
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        // Set default DTF values
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);

        setStartBattery(LOGGER_START_BATTERY);

        // Only analog entries are loaded into the external sensor table for this model.
        OExternalSensor.SENSOR_TYPE[] arrSensorFilter = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(arrSensorFilter);
    }

    /**
     * Gets the model name for application to use
     * @return the model name
     */
    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }

    /**
     * Sets up this logger's channels based on the enabled state of the tags passed in.  Adds the
     * created channels to this logger's collection of channels.
     * Throws an exception to the calling code if the channel data cannot be read.
     */
    @Override
    public int setUpChannels()
            throws OException
    {
        boolean tempEnabled = false;    // Temp channel enabled
        boolean battEnabled = false;    // Battery channel enabled
        int GETCHAN_result = 0;    // The channel data, one enable bit per channel.

        OChannelTag channelTag = null;

        // A running logger is asked directly, unless its header was recovered; in that case, and
        // when not running, the tag data decides.
        if (isRunning() && !wasHeaderRecovered())
        {
            // The logger is running.  Use the GETCHAN command information as the channel
            // data.
            try
            {
                // Bit n of the result enables channel n: bit 0 is temperature, bit 1 is battery.
                GETCHAN_result = executeGETCHANCommand();
            }
            catch (Exception error)
            {
                // Any failure of the command is rethrown as an OException carrying the original
                // message, so no channels are built.
                throw new OException(OMessageLibrary.SEVERITY_WARNING,
                                     OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
                                     error.getMessage());
            }
        }
        else
        {
            // Use the tag data to set up the channels.
            int bitTest = 0x1;
            // Builds the same mask as GETCHAN from the tags; e.g. both tags enabled gives 0x3,
            // battery only gives 0x2.
            for (int index = 0; index < UF276_CHAN_COUNT; index++)
            {
                channelTag = new OChannelTag();
                // A missing group for an index leaves that channel's bit clear, so it is disabled.
                if (channelTag.getGroupData(m_objTagDataList.tags, index) &&
                    channelTag.isEnabled())
                {
                    // This channel should be enabled.
                    GETCHAN_result = GETCHAN_result | bitTest;
                }
                // Moves the test bit to the next channel: 0x1, then 0x2.
                bitTest = bitTest << 1;
            }
        }

        // Channels are rebuilt from scratch on every call; old entries must not remain beside the
        // new ones.
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }
        // --Temperature channel data
        tempEnabled = (GETCHAN_result & (0x1 << TEMP_CHANNEL_INDEX)) > 0x0;

        // define the temperature channel
        OChannel objChannel
                = new OChannel(12,                                    // Bit resolution
                               TEMP_CHANNEL_INDEX,                    // Sensor index
                               UF276_TEMP_OFFSET,                     // Raw data offset
                               1,
                               tempEnabled,                                 // Channel selection
                               this);

        // The index picks the ASN1 channel ID, so TEMP_CHANNEL_INDEX must stay in step with
        // ASN1_CHANNEL_IDS.
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

        // Add the sensor choices.
        objChannel.getOSensorChoices().setUpInternalSensor(
                "temp",
                "temperature",
                new OMTemp_Thermistor(), false,
                1);

        // Set the channel measurement
        objChannel.setObjMeasurement(new OMTemp_Thermistor());

        // Set the long and short channel descriptions
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        // Descriptions are read from the measurement, so it must be set before this.
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

        // The bit offset of this channel in the binary channel data is always 0.
        objChannel.setBitOffsetInChanData(UF276_TEMP_BIT_OFFSET);

        // The bit offset of this channel in the array of raw channel data is the same as the
        // offset in the binary channel data.
        objChannel.setRawBitOffset(UF276_TEMP_BIT_OFFSET);

        // Add the imported channel to the collection
        m_objChannelCollection.add(objChannel);

        // --Battery channel data
        battEnabled = (GETCHAN_result & (0x1 << BATTERY_CHANNEL_INDEX)) > 0x0;

        // define the battery channel
        OChannel battChannel = 
                    new OChannel(8,                                          // Bit resolution
                                 0,                                          // Sensor index
                                 UF276_BATT_OFFSET,                       // Raw data offset
                                 5,
                                 battEnabled,                                   // Channel selection
                                 this);
        // Battery uses the second ASN1 channel ID.
        battChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        // Add the sensor choices
        battChannel.getOSensorChoices().setUpInternalSensor(
                "battery",
                "logger.battery.voltage.uc",
                new OMVoltage_StdBattery(), false,
                5);

        // Set the channel measurement
        battChannel.setObjMeasurement(new OMVoltage_StdBattery());

        // Set the long & short descriptions for the channel
        battChannel.setLongDescription(battChannel.getMeasurementObj().getLongProp());
        battChannel.setShortDescription(battChannel.getMeasurementObj().getProp());

        // Mark the channel as the battery channel.
        battChannel.setLoggersBatteryChannel(true);

        // Battery data follows the 12-bit temperature sample, so it starts at bit 12.
        battChannel.setBitOffsetInChanData(UF276_BATT_BIT_OFFSET);

        battChannel.setRawBitOffset(UF276_BATT_BIT_OFFSET);

        // Add the battery channel to the collection
        m_objChannelCollection.add(battChannel);
 
        // The count is fixed at two whether or not each channel is enabled.
        return UF276_CHAN_COUNT;
    }

    /**
     * Constructs the initial sensor data ASN1 data.  This method writes the initial
     * ASN1 data to the data output stream to be later sent to the logger.
     *
     * @param dos    <b>DataOutputStream</b>   Any exceptions must be reported.
     * @return       boolean   true = success
     *                         false = failure
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos)
    {
        // Two fixed sensor-setting records are written, one per channel, in channel order; only
        // the SensorIndex value differs (1, then 0).
        try
        {
            // Write the constant parts of the ASN1 data
            // <LoggerSensorSetting> := SEQUENCE {
            // <Sensor>
            dos.writeShort(0x8816);
            // Each tag is followed by a length byte; zero means no value follows.
            dos.writeByte(0x0);
            // <Table>
            dos.writeShort(0x8888);
            dos.writeByte(0x0);
            // <SensorIndex>
            dos.writeShort(0x880b);
            dos.writeByte(0x1);
            dos.writeByte(0x1);
            // <IntervalSetting>
            dos.writeShort(0x880c);
            dos.writeByte(0x1);
            dos.writeByte(0x1);
            // <AveragingSetting>
            dos.writeShort(0x8811);
            dos.writeByte(0x0);
            // }

            dos.writeShort(0x8816);
            dos.writeByte(0x0);
            dos.writeShort(0x8888);
            dos.writeByte(0x0);
            dos.writeShort(0x880b);
            dos.writeByte(0x1);
            dos.writeByte(0x0);
            dos.writeShort(0x880c);
            dos.writeByte(0x1);
            dos.writeByte(0x1);
            dos.writeShort(0x8811);
            dos.writeByte(0x0);

        }
        catch (Exception error)
        {
            // Any write failure is reported as false; bytes already written stay in the stream.
            return false;
        }

        // Both records were written in full.
        return true;
    }

    /**
     * Returns a list of logger specific names of external sensors or channels
     * supported by this logger.
     * @return list of external sensors
     */

    @Override
    public String[] getExternalSensors()
    {
        // There will be no external sensors in this implementation. Return a single-element array.
        return new String[1];
    }

    /**
     * Returns the number of times the logger's memory cycled.
     * @return see protected declaration
     */
    public short getWrapCount()
    {
       // Always reports that memory never wrapped.
       return 0;
    }

    /**
     * Reports to caller if this logger supports a triggered start
     *
     * @return true if the logger supports a triggered start
     *         false if it does not
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return true;
    }

    /**
     * Returns status if this logger has a button.
     * @return true = has button
     *         false = does not have a button
     */
    @Override
    public boolean hasButton()
    {
        return true;
    }

    /**
     * Returns status if this logger has a coupler.
     * @return true = has a coupler
     *         false = does not have a coupler
     */
    @Override
    public boolean hasCoupler()
    {
        return false;
    }

    /**
     * Returns if this device has a LED.
     * @return true = has LED
     *         false = does not have a LED
     */
    @Override
    public boolean hasLED()
    {
        return true;
    }

    /**
     * Returns the status of the device's state battery
     * @return true = has a state battery
     *         false = does not have a state battery
     */
    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    /**
	 * Real-time reads are not supported by this logger; the task is reported as complete
	 * with an error code.
	 * @param oMessenger messenger object used to report the result
	 * @param nAnalogOutputValue unused
	 * @return always false
	 */
    @Override
    public boolean realtimeRead(OMessenger oMessenger, int nAnalogOutputValue){
    	
    	// The task is marked done at once so the caller stops waiting; the error code tells it
    	// nothing was read.
    	oMessenger.setTaskComplete();
    	oMessenger.setPercentComplete(0);
    	oMessenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
        
        return false;
    		
    }

}
