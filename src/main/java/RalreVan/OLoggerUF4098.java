package RalreVan;

public class OLoggerUF4098 extends OLoggerUF4097 {

    /**
     * Base constructor.
     * 
     * @see OLogger#OLogger
     */
    public OLoggerUF4098() {
        super();
    }

    /**
     * Standard constructor for objects of this type.
     * 
     * @param system
     *            reference to the <code>OnsetSystem object</code> into which
     *            this device will be integrated. A value of <code>null</code>
     *            results in undefined behavior
     * @param device
     *            ODeviceRef within <code>system</code> to which this device
     *            corresponds
     * @see OLogger#OLogger
     */
    public OLoggerUF4098(OnsetSystem system, ODevice device) {
        super(system, device);
        initObject(system, device);
    }

    /**
     * ID Values.
     */
    protected final short LOGGER_DEVICE_ID = (short) 0x1002; // Product ID - 4098
    protected final String LOGGER_MFG_NAME = "Example Instruments Inc.";//$NON-NLS-1$
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX120-017M 4 channel (4MB)";//$NON-NLS-1$
    protected final short LOGGER_VERSION_NUMBER = (short) 0x0001; // Version Number
    protected final short LOGGER_DTF_BEHAVIOR = (short) 0x2002; // Behavior value
    // (universal format)
    protected final short LOGGER_DTF_VERSION = (short) 0x0001; // DTF Version
    /*
     * Used in memory calculations to determine the total data size in bytes and
     * the total number of blocks.
     */
    protected final int LOGGER_BLOCK_SIZE = 0x200; // Block size in bytes
    // (initialize before
    // memory size)
    protected final int LOGGER_MEMORY_SIZE = 4128768; // Memory size in bytes
    // (initialize before last block number)

    protected final String LOGGER_MAX_PULSE_HZ = "120"; //$NON-NLS-1$

    /**
     * Initializer method.
     * 
     * @param system
     * @param device
     * @see BaseLogger#initObject
     */
    @Override
    public void initObject(OnsetSystem system, ODevice device) {

        // The parent initialises first; the product ID and memory layout it set are then replaced
        // with this model's values.
        super.initObject(system, device);

        // Override super class values
        setProductID(LOGGER_DEVICE_ID);
        // 4128768 bytes at 512-byte blocks gives 8064 blocks. The response buffers are reallocated
        // afterwards so they match the new memory size.
        setMemoryParams(LOGGER_MEMORY_SIZE, 4096, LOGGER_BLOCK_SIZE);
        m_objResponseData = new OResponseData(getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
    }

    /* (non-Javadoc)
     * @see RalreVan.OLoggerUF4097#getMaxPulseFrequency()
     */
    @Override
    public int getMaxPulseFrequency() {
        // The system property phoenix.ux120m.Hz overrides the default of 120. A non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(System.getProperty("phoenix.ux120m.Hz", LOGGER_MAX_PULSE_HZ)); //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see RalreVan.OLoggerUF4097#getMaxMemorySize()
     */
    @Override
    public int getMaxMemorySize() {
        return (LOGGER_MEMORY_SIZE);
    }

    @Override
    public String getModel() {
        return (LOGGER_PRODUCT_NAME);
    }
}
