package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Thermocouple model: one external thermocouple channel, one internal temperature channel and a
 * battery channel.
 */
public class OLoggerUF277 extends OLoggerUSB
{

    /**
     * Default constructor
     */
    public OLoggerUF277()
    {
        // Leaves the object uninitialised; the two-argument constructor is what runs initObject.
        super();
    }

    /**
     * Constructor
     */
    public OLoggerUF277(OnsetSystem onsetSystem, ODevice oDevice)
    {
        super(onsetSystem, oDevice);
        // Runs after the superclass constructor so these model-specific values replace any
        // defaults it set.
        initObject(onsetSystem, oDevice);
    }

    // Constants----------------------------------------------------------------

    protected final short LOGGER_DEVICE_ID          = 0x115;     // Logger's USB device ID.
    protected final String LOGGER_MFG_NAME          = "Onset Computer Corporation";
    protected final String LOGGER_PRODUCT_NAME      = "HOBO U12-014 Thermocouple JKST";
    protected final short LOGGER_VERSION_NUMBER     = 0x1;     // Logger's version number.
    protected final short LOGGER_DTF_BEHAVIOR       = 0x2002;  // Logger's DTF behavior flags.
    protected final short LOGGER_DTF_VERSION        = 0x1;     // Logger's DTF version number.
    protected final float LOGGER_START_BATTERY      = 3.02f;   // Logger's starting bat. voltage.
    protected final int LOGGER_BLOCK_SIZE           = 64;      // Size in bytes of the Logger's
                                                               // memory blocks
    protected final int LOGGER_MEMORY_SIZE          = 64 * 1024;   // Size in bytes of the Logger's
                                                               // memory.

    protected final int CFR_SIGNATURE_SIZE          = 256;     // Size in bytes of the Logger's
                                                               // CFR signature
    protected final int BITS_PER_SAMPLE_DFLT        = 12;      // Number of bits used per sample

    // Other constants
    protected final int DEFAULT_SENSOR_INDEX        = 0;

    // Channel data offsets
    protected final int UF277_TEMP1_OFFSET          = 0;       // 1st temperature channel offset in
                                                               // channel data packet
    protected final int UF277_TEMP2_OFFSET          = 1;       // 2nd temperature channel offset in
                                                               // channel data packet
    protected final int UF277_BATT_OFFSET           = 2;       // Battery offset in channel data
                                                               // packet
    protected final int UF277_CHAN_COUNT            = 3;       // Number of channels

    // Bit offsets for bit-level ASN1 fields
    protected final int UF277_TEMP1_BIT_OFFSET      = 0;
    /**
     * Raw samples are packed at 12-bit steps: temp 1 at 0, temp 2 at 12, battery at 24.
     */
    protected final int UF277_TEMP2_BIT_OFFSET      = 12;
    protected final int UF277_BATT_BIT_OFFSET       = 24;

    // Arrays-------------------------------------------------------------------

    // Channel ID strings for ASN1 data
    protected final String ASN1_CHANNEL_IDS[]       = {"1.1", "2.1", "3.1"};

    // Channel indexes----------------------------------------------------------

    // Channel 1 temperature index.
    protected final byte TEMP1_CHANNEL_INDEX        = 0;

    // Channel 2 temperature index.
    protected final byte TEMP2_CHANNEL_INDEX        = 1;

    // Battery channel index.
    protected final byte BATTERY_CHANNEL_INDEX      = 2;

    /**
     * Initializes the object
     * @param oDevice the ODevice object to connect, and read data from.
     */
    @Override
    public void initObject(OnsetSystem onsetSystem, ODevice oDevice)
    {
        super.initObject(onsetSystem, oDevice);
        m_ODeviceRef = oDevice;
        getConnection(onsetSystem, oDevice);
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Block count comes from the size just stored: 65536 / 64 = 1024.
        setLastBlockNumber( (super.getMemorySize() / LOGGER_BLOCK_SIZE));
        // Capacity is only an initial size; setUpChannels clears the list and adds three channels.
        m_objChannelCollection = new ArrayList(UF277_CHAN_COUNT);
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);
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
        // seconds.
        setStartTZOffset(tz.getRawOffset() / 1000);
        // Daylight saving is tested at the creation time stored just above, so setCreationDate
        // must come first.
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        // Set default DTF values
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);

        setStartBattery(LOGGER_START_BATTERY);
        
        // This logger also supports external thermocouple sensors
        OExternalSensor.SENSOR_TYPE[] arrSensorFilter = { OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE };
        // Only thermocouple entries are loaded; later lookups and the DEFAULT_SENSOR_INDEX entry
        // come from this table.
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
        boolean temp1Enabled = false;    // Temp channel 1 enabled
        boolean temp2Enabled = false;    // Temp channel 2 enabled
        boolean battEnabled = false;    // Battery channel enabled
        int GETCHAN_result = 0;    // The channel data, one enable bit per channel.
        int externalSensorIndex = 0; 
        // Tracks where each enabled sample starts in the packed channel data.
        int bitOffset = 0;         // Running bit offset in the binary channel data
        // -1 marks that no sensor has been chosen yet.
        byte sensorSelected = -1;
        OExternalSensor externalSensor = null;

        OChannelTag channelTag = null;

        // A running logger is asked directly, unless its header was recovered; otherwise the tags
        // decide.
        if (isRunning() && !wasHeaderRecovered())
        {
            // The logger is running.  Use the GETCHAN command information as the channel
            // data.
            try
            {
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
            // Bit n of the mask enables channel n: bit 0 is temp 1, bit 1 is temp 2, bit 2 is
            // battery. E.g. all three enabled gives 0x7.
            for (int index = 0; index < UF277_CHAN_COUNT; index++)
            {
                channelTag = new OChannelTag();
                // A missing group for an index leaves that channel's bit clear, so it is disabled.
                if (channelTag.getGroupData(m_objTagDataList.tags, index) &&
                    channelTag.isEnabled())
                {
                    // This channel should be enabled.
                    GETCHAN_result = GETCHAN_result | bitTest;
                }
                // Moves the test bit to the next channel: 0x1, 0x2, then 0x4.
                bitTest = bitTest << 1;
            }
        }

        // Channels are rebuilt from scratch on every call.
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }
        // --Temperature channel data
        temp1Enabled
            = (GETCHAN_result & (0x1 << TEMP1_CHANNEL_INDEX)) > 0x0 ? true : false;

        // Get the external sensor selected
        if (isRunning())
        {
            // Get the sensor type.
            try
            {
                // The first byte of the GETSENS reply is the thermocouple identifier.
                byte[] arrGETSENS_bytes = executeGETSENSCommand();
                sensorSelected = arrGETSENS_bytes[0];
                // The byte is masked to 0-255; only identifiers 0 to 3 are looked up, anything
                // above falls back to the default entry.
                if ( ((sensorSelected & 0xFF) < 0x00) || 
            		 ((sensorSelected & 0xFF) > 0x03) )
                {
                    // The sensor type is out of range; use the default sensor.
                	externalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                	sensorSelected = externalSensor.getIdentifier();
                    externalSensorIndex = DEFAULT_SENSOR_INDEX;
                }
                else
                {
                    // The first table entry whose identifier matches is used; if none matches,
                    // externalSensor stays null and the default is applied below.
                    for (int index = 0; index < m_externalSensorTable.length; index++)
                    {
                        OExternalSensor externalSensorTemp = m_externalSensorTable[index];
                        if (externalSensorTemp.getIdentifier() == sensorSelected)
                        {
                        	externalSensor = externalSensorTemp;
                            externalSensorIndex = index;
                            break;
                        }
                    }
                }
            }
            catch (Exception error)
            {
                // If there was an error with executing the GETSENS command, the default
                // sensor is chosen below.
                error.getMessage();
                // Resets the selection so the fallback below chooses the default sensor.
                sensorSelected = -1;
            }
        }
        else
        {
            // Get the sensor type from the tags.
            externalSensor = null;
            channelTag = new OChannelTag();
            // The sensor choice is read from the tag group of channel 0 only.
            if (channelTag.getGroupData(m_objTagDataList.tags, 0))
            {
                for (int i = 0; i < m_externalSensorTable.length; i++)
                {
                    OExternalSensor externalSensorTemp = m_externalSensorTable[i];
                    if (externalSensorTemp.getIdentifier() == channelTag.getInstrumentSelected())
                    {
                    	externalSensor= externalSensorTemp;
                    	sensorSelected = externalSensor.getIdentifier();
                        externalSensorIndex = i;
                        break;
                    }
                }
            }
            // A missing tag group or an identifier not in the table falls back to the default
            // entry.
            if (externalSensor == null)
            {
                // There was no matching tag data - use the default entry in the sensor array.
                externalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                sensorSelected = externalSensor.getIdentifier();
                externalSensorIndex = DEFAULT_SENSOR_INDEX;
            }
        }

        // If no external sensor was found in the table, use the default sensor.
        if (externalSensor == null)
        {
            // Covers the running case where the lookup failed or found no match; the channel must
            // never be built with a null sensor.
            externalSensor= m_externalSensorTable[DEFAULT_SENSOR_INDEX];
            sensorSelected = externalSensor.getIdentifier();
            externalSensorIndex = DEFAULT_SENSOR_INDEX;
        }

        // define the temperature channel
        OChannel objChannel
                = new OChannel(12,                                    // Bit resolution
                               externalSensorIndex,                   // Sensor index
                               UF277_TEMP1_OFFSET,                    // Raw data offset
                               25,
                               temp1Enabled,                                // Channel selection
                               this);
        // The index picks the ASN1 channel ID, so the channel indexes must stay in step with
        // ASN1_CHANNEL_IDS.
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_CHANNEL_INDEX]));

        // Set the channel measurement.
        objChannel.setObjMeasurement(externalSensor.getOMeasurement());

        // Don't allow the thermocouple type to be any of the extended thermocouple types.
        ((OMTemp_Thermocouple)objChannel.getObjMeasurement()).setDoesSupportExtendedThermocoupleTypes(false);

        // Create OSensorChoices for the thermocouple measurement - the user can change
        // the thermocouple type that the channel is assigned to.
        objChannel.setOSensorChoices(
            new OSensorChoices(objChannel,
                              OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
                              new OExternalSensor.SENSOR_TYPE [] {
                                OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE }));

        // Set the channel's external sensor ID.
        objChannel.setSensorDeviceID(sensorSelected);

        // Set the channel's sensor type
        objChannel.getObjMeasurement().setSensorType(sensorSelected);

        // Set the channel's long and short descriptions.
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        // Descriptions are read from the external sensor's measurement set just above.
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

        // Set the channel's sensor table index.
        objChannel.setSensorTableIndex(externalSensor.getPosition());

        // Enable or disable the channel.
        objChannel.setSelected(temp1Enabled);

        // set the bit offset of this channel in the binary channel data.
        if (temp1Enabled)
        {
            // Only an enabled temp 1 takes space in the packed data; a disabled one shifts later
            // channels down by 12 bits.
            objChannel.setBitOffsetInChanData(UF277_TEMP1_BIT_OFFSET);
            bitOffset += BITS_PER_SAMPLE_DFLT;
        }

        // The bit offset of this channel in the array of raw channel data is the same as the
        // offset in the binary channel data.
        objChannel.setRawBitOffset(UF277_TEMP1_BIT_OFFSET);

        // Marks this as the external channel, so writeChannelConfiguration writes its sensor
        // identifier.
        objChannel.setExternal(true);

        // Add the temp channel to the channel collection
        m_objChannelCollection.add(objChannel);

        // --Temperature channel 2 data

        temp2Enabled = ((GETCHAN_result & (0x1 << TEMP2_CHANNEL_INDEX)) > 0x0 ? true: false);

        objChannel
        = new OChannel(12,                                    // Bit resolution
                       DEFAULT_SENSOR_INDEX,          // Sensor index
                       UF277_TEMP2_OFFSET,          // Raw data offset
                       1,
                       temp2Enabled,                                 // Channel selection
                       this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX]));

        // Set the channel measurement.
        objChannel.setObjMeasurement(new OMTemp_Thermistor());

        // Add the sensor choices.
        objChannel.getOSensorChoices().setUpInternalSensor(
                "temp",
                "temperature",
                new OMTemp_Thermistor(), false,
                1);

        // Picks a working range for the internal thermistor; it is set after setUpInternalSensor.
        objChannel.getObjMeasurement().setWorkingRangeIndex(1);
        
        // Set the channel's long and short descriptions.
        objChannel.setLongDescription(
                objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(
                objChannel.getMeasurementObj().getProp());

        // Uses the running offset; the raw offset below stays fixed at 12.
        objChannel.setBitOffsetInChanData(bitOffset);

        // The raw bit offset of this channel is fixed.
        objChannel.setRawBitOffset(UF277_TEMP2_BIT_OFFSET);

        // Add the imported channel to the collection
        m_objChannelCollection.add(objChannel);

        // Battery is always after temp in binary data
        bitOffset += BITS_PER_SAMPLE_DFLT;

        // --Battery channel data
        battEnabled = (GETCHAN_result & (0x1 << BATTERY_CHANNEL_INDEX)) > 0x0;

        // define the battery channel
        OChannel battChannel = new OChannel(                        
                               8,                                          // Bit resolution
                               0,                                          // Sensor index
                               UF277_BATT_OFFSET,                       // Raw data offset
                               5,
                               battEnabled,                                   // Channel selection
                               this);
        // Battery uses the third ASN1 channel ID.
        battChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        // Set the channel measurement
        battChannel.setObjMeasurement(new OMVoltage_StdBattery());

        // Add the sensor choices
        battChannel.getOSensorChoices().setUpInternalSensor(
                "battery",
                "logger.battery.voltage.uc",
                new OMVoltage_StdBattery(), false,
                5);

        // Set the long & short descriptions for the channel
        battChannel.setLongDescription(
                battChannel.getMeasurementObj().getLongProp());
        battChannel.setShortDescription(
                battChannel.getMeasurementObj().getProp());

        // Mark the channel as the battery channel.
        battChannel.setLoggersBatteryChannel(true);

        battChannel.setBitOffsetInChanData(bitOffset);

        // The raw bit offset of this channel is fixed.
        battChannel.setRawBitOffset(UF277_BATT_BIT_OFFSET);

        // Add the battery channel to the collection
        m_objChannelCollection.add(battChannel);

        // The count is fixed at three whether or not each channel is enabled.
        return UF277_CHAN_COUNT;
    }

    /**
     * Constructs the initial sensor data ASN1 data.  This method writes the initial
     * ASN1 data to the given data output stream.
     *
     * @param dos    <b>DataOutputStream</b>   Any exceptions must be reported.
     * @return       boolean   true = success
     *                         false = failure
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos)
    {
        // Three fixed sensor-setting records are written, one per channel, in channel order.
        try
        {
            // Write the constant parts of the ASN1 data
            // <LoggerSensorSetting> := SEQUENCE {
            // <Sensor>
            dos.writeShort(0x8816);
            dos.writeByte(0x0);
            // <Table>
            dos.writeShort(0x8888);
            dos.writeByte(0x0);
            // <SensorIndex>
            dos.writeShort(0x880B);    // Tag
            dos.writeByte(0x1);        // Length
            dos.writeByte(0x1);        // Value
            // <IntervalSetting>
            dos.writeShort(0x880C);    // Tag
            dos.writeByte(0x1);        // Length
            dos.writeByte(0x0);        // Value
            // <AveragingSetting>
            dos.writeShort(0x8811);
            dos.writeByte(0x0);
            // }

            // Table 2
            dos.writeShort(0x8816);    // Sensor
            dos.writeByte(0x0);
            dos.writeShort(0x8888);    // Table
            dos.writeByte(0x0);
            dos.writeShort(0x880B);    // SensorIndex
            dos.writeByte(0x1);        // Length
            dos.writeByte(0x1);        // Value
            dos.writeShort(0x880C);    // IntervalSetting
            dos.writeByte(0x1);        // Length
            dos.writeByte(0x1);        // Value
            dos.writeShort(0x8811);    // AveragingSetting
            dos.writeByte(0x0);

            //-----------------------------------------------
            dos.writeShort(0x8816);
            dos.writeByte(0x0);
            dos.writeShort(0x8888);
            dos.writeByte(0x0);
            dos.writeShort(0x880B);
            dos.writeByte(0x1);
            dos.writeByte(0x0);
            dos.writeShort(0x880C);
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
        // With a table present, one name per entry is returned, in table order.
        if (m_externalSensorTable != null && m_externalSensorTable.length > 0)
        {
            String[] sensors = new String[m_externalSensorTable.length];
            for (int index = 0; index < m_externalSensorTable.length; index++)
            {
                sensors[index] = m_externalSensorTable[index].getNameFromBundle();
            }
            return sensors;
        }
        // No external sensors are available. Return a single-element array.
        return new String[1];
    }

    /**
     * Returns the thermocouple types supported by the logger.
     *
     * @return the thermocouple types supported by the logger
     */
    @Override
    public OLogger.THERMOCOUPLE_TYPES[] getThermocoupleTypesSupported()
    {
        // Only these four types are offered, matching the ban on extended thermocouple types.
        return new OLogger.THERMOCOUPLE_TYPES[] {
		        OLogger.THERMOCOUPLE_TYPES.TYPE_K,
		        OLogger.THERMOCOUPLE_TYPES.TYPE_J,
		        OLogger.THERMOCOUPLE_TYPES.TYPE_S,
		        OLogger.THERMOCOUPLE_TYPES.TYPE_T};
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
     * Writes the ASN.1 channel configuration of each real channel to the stream and
     * builds the channel configuration packet:
     * <BR>bytes 0-1 = Global State (one enable bit per real channel)
     * <BR>bytes 2-8 = Sensor ID of each real channel
     *
     * Updates the measurement, descriptions, selected state and sensor table index of
     * each external channel whose sensor is found.
     *
     * @param dos   The DataOutputStream where the ASN.1 data will be written.
     * @return     <b>byte[]</b>   the byte array packet or null if failed
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream dos)
    {
        // make room for the entire byte array
        byte[] channelConfiguration = null;
        // sensor identifier of each real channel
        byte[] sensorIdentifiers = new byte[7];

        // make room for the global state
        short globalState = 0;
        OChannel objChannel;
        try
        {
            // Starts at -1 so the first real channel gets index 0; channels that are not real are
            // skipped and take no index or bit.
            int iChannelCount = -1;
            for (int i = 0; i < getLaunchParameters().getChannels().size(); i++)
            {
                objChannel = getLaunchParameters().getChannels().get(i);
                if (objChannel.isReal())
                {
                  iChannelCount ++;
                  // One ASN.1 record per real channel, in launch-parameter order.
                  dos.writeShort(0x8816);
                  dos.writeByte(0x0);
                  dos.writeShort(0x8888);
                  dos.writeByte(0x0);
                  dos.writeShort(0x880b);
                  dos.writeByte(0x1);
                  // SensorIndex carries the enabled flag as one byte.
                  dos.writeBoolean(objChannel.isEnabled());
                  // Set the global state according to which sensor was just checked
                  // or unchecked
                  if (objChannel.isEnabled())
                  {
                      // Bit n is set for the nth real channel; e.g. first and third enabled gives
                      // 0x0005.
                      globalState |= 0x1 << iChannelCount;
                  }
                  dos.writeShort(0x880c);
                  dos.writeByte(0x1);

                  // Write the sensor selection to the logger.
                  if (objChannel.isExternal())
                  {
                      // Prepare the sensor data for the channel - set the following
                      //  OChannel properties - OMeasurement, long & short descrips,
                      //  selected state, sensor table index.
                      try
                      {
                          // Get the sensor currently used by the channel
                          OExternalSensor sensor = getExternalSensor(objChannel.getSensorDeviceID());
                          // No matching sensor writes identifier 0 and leaves the channel's
                          // measurement unchanged.
                          if (sensor != null)
                          {
                              // get the sensor identifier for the sensor selected by the user
                              sensorIdentifiers[iChannelCount] = sensor.getIdentifier();
      
                              // Reset the channel's measurement stuff to the external sensor
      
                              objChannel.setObjMeasurement(sensor.getOMeasurement());
      
                              // Don't allow the thermocouple type to be any of the extended
                              //  thermocouple types.
                              ((OMTemp_Thermocouple)objChannel.getObjMeasurement()).setDoesSupportExtendedThermocoupleTypes(false);
      
                              // Set the channel's long and short descriptions.
                              objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
                              objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
      
                              // Set the channel as selected
                              objChannel.setSelected(true);
      
                              // Set the channel's sensor table index.
                              objChannel.setSensorTableIndex(sensor.getPosition());
                          }
                          else
                          {
                              sensorIdentifiers[iChannelCount] = (byte)0x0;
                          }
                      }
                      catch (Exception error)
                      {
                          // There was no sensor object -- use the zero identifier.
                          sensorIdentifiers[iChannelCount] = (byte)0x0;
                      }
                      // The identifier written here is the same one stored in the returned packet.
                      dos.writeByte(sensorIdentifiers[iChannelCount]);
                  }
                  else
                  {
                      // Internal channels always send sensor identifier 0.
                      dos.writeByte(0x0);
                  }
                  dos.writeShort(0x8811);
                  dos.writeByte(0x0);
                }
            }
        }
        catch (Exception error)
        {
            // Any stream failure, including more than seven real channels overflowing
            // sensorIdentifiers, returns null with partial data already written.
            return null;
        }
        // 2 state bytes plus 7 identifier bytes; unused identifier slots stay 0.
        channelConfiguration = new byte[9];
        // Global state is stored high byte first: 0x0005 becomes 0x00, 0x05.
        channelConfiguration[0] = (byte)(globalState >> 8);
        channelConfiguration[1] = (byte)(globalState);
        int offset = 2;
        for (int i = 0; i < sensorIdentifiers.length; i++)
        {
             channelConfiguration[offset] = sensorIdentifiers[i];
             offset++;
        }
        return channelConfiguration;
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
