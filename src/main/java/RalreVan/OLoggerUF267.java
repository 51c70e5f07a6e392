/*
 * Describes a water-level logger model as a subclass of OLoggerUF266. The constructor pair ends in
 * initObject, which applies this model's product ID, version, name, DTF values and start battery.
 * setUpChannels rebuilds the shared m_objChannelCollection. It reads which channels are enabled
 * either from stored channel tags or from a GETCHAN query to the device. It then builds pressure,
 * temperature and battery channels in index order, plus a fourth raw-pressure channel when
 * MilebexFrame.ENABLE_RAW_PRESSURE is set. Each channel is placed by bit width and bit offset
 * inside one packed sample.
 */
package RalreVan;

import Milebex.MilebexFrame;

/**
 * Support for the HOBO U20-001-02 Water Level logger
 */
public class OLoggerUF267
    extends OLoggerUF266
{
    /**
     * The no-argument form only runs the parent's no-argument constructor and does not call
     * initObject, so none of this model's identity values are applied here.
     */
    public OLoggerUF267()
    {
        super();
    } // OLoggerUF267()

    public OLoggerUF267(OnsetSystem oSystem,
                        ODevice oDevice)
    {
        super(oSystem, oDevice);
        // Runs after super() returns, so this class's field initializers have already run when
        // initObject reads the identity constants.
        initObject(oSystem, oDevice);
    } // OLoggerUF267(oSystem, oDevice)

    // ---------------------------------------------------------------------
    // Implementation of the OLogger interface
    // ---------------------------------------------------------------------

    @Override
    public String getModel()
    {
        // Returns a fixed model string rather than LOGGER_PRODUCT_NAME.
        return "U20-001-02";
    }

    protected final short LOGGER_DEVICE_ID = 0x010B;        // 0x010B is 267 in decimal
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20-001-02 Water Level";
    protected final String LOGGER_CODE_NAME = "Otter";
    protected final short LOGGER_VERSION_NUMBER = 0x0001;
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 0x0001;
    protected final float LOGGER_START_BATTERY = 3.02f;

    protected final int READ_BLOCK_SIZE = 0x40;
    protected final int LOGGER_BLOCK_SIZE = 0x40; // bytes
    protected final int LOGGER_MEMORY_SIZE = 0x10000;  // bytes
    protected final int CFR_SIGNATURE_SIZE = 0x100;  // bytes
    protected final int BITS_PER_SAMPLE_DFLT = 16;

    protected final int UF267_PRES_OFFSET = 0; // Pressure
    protected final int UF267_TEMP_OFFSET = 1; // Temperature
    protected final int UF267_BATT_OFFSET = 2; // Voltage
    protected final int UF267_CHAN_COUNT = 3;

    /**
     * Pressure, temperature and battery widths sum to 14 + 10 + 8 = 32 bits per sample.
     */
    protected final int UF267_PRES_BITSIZE = 14;
    protected final int UF267_TEMP_BITSIZE = 10;
    protected final int UF267_BATT_BITSIZE = 8;

    protected final int UF267_PRES_BIT_OFFSET = 0;
    /**
     * Offsets chain the widths: temperature starts at 0 + 14 = 14 and battery at 14 + 10 = 24, so
     * changing a width shifts every later field.
     */
    protected final int UF267_TEMP_BIT_OFFSET = UF267_PRES_BIT_OFFSET + UF267_PRES_BITSIZE;
    protected final int UF267_BATT_BIT_OFFSET = UF267_TEMP_BIT_OFFSET + UF267_TEMP_BITSIZE;

    /**
     * Dead and low thresholds share the same 3.1 V value here.
     */
    protected final double DEAD_BATTERY_VOLTAGE = 3.1;
    protected final double LOW_BATTERY_VOLTAGE = 3.1;
    protected final double FULL_BATTERY_VOLTAGE = 3.6;

    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 0x40;
    /**
     * With 256 bytes this gives 256 / 64 = 4 read blocks, and the write count below gives 256 / 4
     * = 64 blocks; both follow the memory size through integer division.
     */
    protected final int EEPROM_READ_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_READ_BLOCK_SIZE;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 0x04;
    protected final int EEPROM_WRITE_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE;
    protected final int MAXIMUM_INTERVAL_COUNT = 8;

    protected final int INTERVAL_SIZE = 23;

    /**
     * Entries are picked by the index constants below, so the order here must match indices 0 to
     * 3; each ID is paired with the serial number in an ObjectId.
     */
    protected final String[] ASN1_CHANNEL_IDS = {"1.1", // absolute pressure
                                                 "2.1", // temperature
                                                 "3.1", // voltage
                                                 "4.1"}; // raw pressure
    protected final byte PRESS_CHANNEL_INDEX = 0;
    protected final byte TEMP_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;
    protected final byte PRESS2_CHANNEL_INDEX = 3;

    @Override
    public void initObject(OnsetSystem oSystem,
                           ODevice oDevice)
    {
        // Parent setup runs first, and the setters below then record this model's identity.
        super.initObject(oSystem, oDevice);

        setProductID(LOGGER_DEVICE_ID);
        setVersionNumber(LOGGER_VERSION_NUMBER);
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);
    } // initObject()

    /**
     * Returns the number of channels added: 3, or 4 when raw pressure is enabled. If the GETCHAN
     * query fails, it throws a warning-level OException instead.
     */
    @Override
    public int setUpChannels()
        throws OException
    {
        int cInitialized = 0;
        int nEnabled = 0;
        OChannelTag objTag = null;
        OChannel objChannel = null;

        // When the logger is stopped or its header was recovered, enablement comes from the stored
        // channel tags; otherwise it is read from the running device.
        if((! isRunning()) || wasHeaderRecovered())
        { // either the logger isn't running or the user wants to recover the header
            // In either case, we recovering all the channel tags
            int shifter = 0x01;

            // Builds a bitmask with bit i set when tag i parses and is enabled. For example, tags
            // 0 and 2 enabled give 0x01 | 0x04 = 0x05, so pressure and battery are on and
            // temperature is off. A tag that getGroupData rejects counts as disabled.
            for(int i = 0; i < UF267_CHAN_COUNT; i += 1)
            {
                objTag = new OChannelTag();

                if(objTag.getGroupData(m_objTagDataList.tags, i))
                {
                    if(objTag.isEnabled())
                    {
                        nEnabled |= shifter;
                    }
                }
                // Shifts on every pass, even for a rejected or disabled tag, so bit positions stay
                // aligned with channel indices.
                shifter <<= 1;
            }
        }
        else
        {
            try
            { // download the GETCHAN data from the logger to reinitialize the channels
                nEnabled = executeGETCHANCommand();
            }
            catch(Exception E)
            {
                // Any failure, including a runtime exception, is rethrown as a warning-level
                // OException carrying only the original message.
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, E.getMessage());
            }
        }

        // Clearing keeps repeated calls from appending a second set of channels to the shared
        // collection.
        if(m_objChannelCollection.size() > 0)
        { // we need to clear the channels before we redo the channel map
            m_objChannelCollection.clear();
        }

        // channel #0: Pressure
        boolean blnPress = (nEnabled & 0x01) > 0;
        // Pressure is enabled by bit 0 of the mask.
        objChannel = new OChannel(UF267_PRES_BITSIZE,
                                  0,
                                  0,
                                  29,
                                  blnPress,
                                  this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PRESS_CHANNEL_INDEX]));
        // The pressure measurement is built from the EEPROM coefficient bytes for index 0, so
        // getEEPROM must already hold the device's data when this runs.
        objChannel.setObjMeasurement(new OMPressure_Otter(getEEPROM().getCoefficientBytes(PRESS_CHANNEL_INDEX)));
        objChannel.getObjMeasurement().setWorkingRangeIndex(1);
        // The full-scale raw value is 2^14 = 16384 counts, matching the 14-bit field.
        objChannel.getObjMeasurement().setFullRaw(Math.pow(2.0, UF267_PRES_BITSIZE));
        objChannel.getOSensorChoices().setUpInternalSensor("pressure", "pressure", objChannel.getObjMeasurement(), false, 29);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(UF267_PRES_BIT_OFFSET);
        objChannel.setRawBitOffset(0); // the pressure and raw pressure channels should have the same offset at 0
        // Registers the pressure and temperature indices as secondary channels of this one.
        objChannel.addSecondaryChannelIndex(PRESS_CHANNEL_INDEX);
        objChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        m_objChannelCollection.add(objChannel);
        ++cInitialized;

        // channel #1: Temperature
        boolean blnTemp = (nEnabled & 0x02) > 0;
        // Temperature is enabled by bit 1 of the mask, and OMTemp_Thermistor is given 1024.0,
        // which equals 2^10 for the 10-bit field.
        objChannel = new OChannel(UF267_TEMP_BITSIZE,
                                  0,
                                  TEMP_CHANNEL_INDEX,
                                  1,
                                  blnTemp,
                                  this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        objChannel.setObjMeasurement(new OMTemp_Thermistor(1024.0, -1));
        objChannel.getObjMeasurement().setWorkingRangeIndex(2);
        objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objChannel.getObjMeasurement(), false, 1);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(UF267_TEMP_BIT_OFFSET);
        objChannel.setRawBitOffset(UF267_TEMP_BIT_OFFSET);
        // When temperature is off, the channel still goes into the collection. It is marked
        // single-valued, its raw temperature is set to UF267_TEMP_BITSIZE (10), and that value is
        // written to the logging message.
        if(!blnTemp)
        { // temperature channel is disabled

            // use the temperature as a single value
            objChannel.setUseAsSingle(true);

            // initialze the raw temperature
            objChannel.setTempRawValue(UF267_TEMP_BITSIZE);
            getOnsetSystem().writeLoggingMessage(
                OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN) +
                    objChannel.getTempRawValue());
        }
        m_objChannelCollection.add(objChannel);
        ++cInitialized;

        // channel #2: Voltage
        boolean blnVolt = (nEnabled & 0x04) > 0;
        // Battery is enabled by bit 2 of the mask and is flagged as the logger's own battery
        // channel; only a short description is set.
        objChannel = new OChannel(UF267_BATT_BITSIZE,
                                  0,
                                  BATTERY_CHANNEL_INDEX,
                                  5,
                                  blnVolt,
                                  this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        objChannel.setObjMeasurement(new OMVoltage_StdBattery());
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5);
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);
        objChannel.setBitOffsetInChanData(UF267_BATT_BIT_OFFSET);
        objChannel.setRawBitOffset(UF267_BATT_BIT_OFFSET);
        m_objChannelCollection.add(objChannel);
        ++cInitialized;

        // Raw pressure reuses the pressure enable flag and is marked not real; it has no tag bit
        // of its own, because the tag loop covers only the first three channels.
        if(MilebexFrame.ENABLE_RAW_PRESSURE)
        { // raw pressure is enabled in MilebexFrame

            // channel #3: Raw Pressure
            objChannel = new OChannel(UF267_PRES_BITSIZE,
                                      0,
                                      0,
                                      11,
                                      blnPress,
                                      this);
            objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PRESS2_CHANNEL_INDEX]));
            objChannel.setReal(false);
            objChannel.setObjMeasurement(new OMeasurement(olmessageBundle.getString("raw.pressure"), olmessageBundle.getString("raw.pres"), olmessageBundle.getString("raw")));
            objChannel.getObjMeasurement().setFullRaw(Math.pow(2.0, UF267_PRES_BITSIZE));
            objChannel.getOSensorChoices().setUpInternalSensor("raw.pres", "raw.pressure", objChannel.getObjMeasurement(), false, 11);
            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
            objChannel.setBitOffsetInChanData(14);
            objChannel.setRawBitOffset(0); // the pressure and raw pressure channels should have the same offset at 0
            objChannel.addSecondaryChannelIndex(PRESS_CHANNEL_INDEX);
            m_objChannelCollection.add(objChannel);
            ++cInitialized;
        }

        // return the number of channels
        return cInitialized;
    } // setUpChannels()

} // class OLoggerUF267
