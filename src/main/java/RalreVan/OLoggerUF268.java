/*
 * Identifies a pressure logger model on top of OLoggerUF266. The two-argument constructor runs the
 * parent and then initObject, which sets product ID 0x010C, the version, product name, DTF
 * behaviour and version, and start battery. No setUpChannels is declared here, so channel setup
 * comes from the parent.
 */
package RalreVan;

/**
 * Support for the HOBO U20-002-02 Pressure logger
 */
public class OLoggerUF268
    extends OLoggerUF266
{
    public OLoggerUF268()
    {
        // The no-argument form skips initObject, so this model's identity values are not applied
        // by it.
        super();
    } // OLoggerUF268()

    public OLoggerUF268(OnsetSystem oSystem,
                        ODevice oDevice)
    {
        super(oSystem, oDevice);
        // Called after super() returns, once this class's fields, including the bundle-based code
        // name, are initialized.
        initObject(oSystem, oDevice);
    } // OLoggerUF268(oSystem, oDevice)

    // ---------------------------------------------------------------------
    // Implementation of the OLogger interface
    // ---------------------------------------------------------------------

    @Override
    public String getModel()
    {
        return "U20-002-02";
    }

    protected final short LOGGER_DEVICE_ID = 0x010C;       // 0x010C is 268 in decimal
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20-002-02 Pressure";
    /**
     * Unlike the other constants, this value is read from olmessageBundle when the object is
     * created.
     */
    protected final String LOGGER_CODE_NAME = olmessageBundle.getString("otter.family");
    protected final short LOGGER_VERSION_NUMBER = 0x0001;
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 0x0001;
    protected final float LOGGER_START_BATTERY = 3.02f;

    protected final int READ_BLOCK_SIZE = 0x40;
    protected final int LOGGER_BLOCK_SIZE = 0x40; // bytes
    protected final int LOGGER_MEMORY_SIZE = 0x10000;  // bytes
    protected final int CFR_SIGNATURE_SIZE = 0x100;  // bytes
    protected final int BITS_PER_SAMPLE_DFLT = 16;

    protected final int UF268_PRES_OFFSET = 0; // Pressure
    protected final int UF268_TEMP_OFFSET = 1; // Temperature
    protected final int UF268_BATT_OFFSET = 2; // Voltage
    protected final int UF268_CHAN_COUNT = 3;

    protected final int UF268_PRES_BITSIZE = 14;
    protected final int UF268_TEMP_BITSIZE = 10;
    protected final int UF268_BATT_BITSIZE = 8;

    protected final int UF268_PRES_BIT_OFFSET = 0;
    /**
     * Offsets chain the widths: temperature starts at 14 and battery at 14 + 10 = 24.
     */
    protected final int UF268_TEMP_BIT_OFFSET = UF268_PRES_BIT_OFFSET + UF268_PRES_BITSIZE;
    protected final int UF268_BATT_BIT_OFFSET = UF268_TEMP_BIT_OFFSET + UF268_TEMP_BITSIZE;

    protected final double DEAD_BATTERY_VOLTAGE = 3.1;
    protected final double LOW_BATTERY_VOLTAGE = 3.1;
    protected final double FULL_BATTERY_VOLTAGE = 3.6;

    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 0x40;
    /**
     * With 256 bytes this gives 256 / 64 = 4 read blocks and 256 / 4 = 64 write blocks.
     */
    protected final int EEPROM_READ_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_READ_BLOCK_SIZE;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 0x04;
    protected final int EEPROM_WRITE_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE;
    protected final int MAXIMUM_INTERVAL_COUNT = 8;

    protected final int INTERVAL_SIZE = 23;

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
} // class OLoggerUF268
