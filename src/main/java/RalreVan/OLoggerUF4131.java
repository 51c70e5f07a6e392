package RalreVan;

import org.apache.log4j.Logger;

/**
 * Services specific to the HOBO UX90-005/006M occupancy data loggers.
 */

public class OLoggerUF4131 extends OLoggerUF4099 {
    /**
     * Base constructor.
     * 
     * @see OLogger#OLogger
     */
    public OLoggerUF4131() {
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
     * @see BaseLogger#BaseLogger
     */
    public OLoggerUF4131(OnsetSystem system, ODevice device) {
        super(system, device);
        initObject(system, device);
    }

    /**
     * ID Values.
     */
    protected final short LOGGER_DEVICE_ID = (short) 0x1023; // Product ID - 4131
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-005/006M Occupancy"; //$NON-NLS-1$
    protected final String LOGGER_STATE_NAME = "Occupancy";
    /*
     * Used in memory calculations to determine the total data size in bytes and
     * the total number of blocks.
     */
    protected final int LOGGER_BLOCK_SIZE = 0x200; // Block size in bytes
    // (initialize before
    // memory size)
    protected final int LOGGER_MEMORY_SIZE = (1024 * LOGGER_BLOCK_SIZE); // Memory size in bytes
    // (initialize before last block number)

    protected final String LOGGER_MAX_PULSE_HZ = "50"; //$NON-NLS-1$

    /* (non-Javadoc)
     * @see RalreVan.OLoggerUF4099#initObject(OnsetSystem, ODevice)
     */
    @Override
    public void initObject(OnsetSystem system, ODevice device) {

        // Call base class to initialize members
        super.initObject(system, device);

        // Override super class values
        setProductID(LOGGER_DEVICE_ID);
        // This replaces the parent's memory layout with this model's. The response buffers are
        // then resized to match, so this order must be kept.
        setMemoryParams(LOGGER_MEMORY_SIZE, 4096, LOGGER_BLOCK_SIZE);
        m_objResponseData = new OResponseData(getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
    }

    /* (non-Javadoc)
     * @see RalreVan.OLoggerUF4099#getMaxPulseFrequency()
     */
    @Override
    public int getMaxPulseFrequency() {
        return Integer.parseInt(LOGGER_MAX_PULSE_HZ);
    }
    
    /* (non-Javadoc)
     * @see RalreVan.OLoggerUF4099#getMaxMemorySize()
     */
    @Override
    public int getMaxMemorySize() {
        return (LOGGER_MEMORY_SIZE);
    }

    /* (non-Javadoc)
     * @see RalreVan.OLoggerUF4099#getModel()
     */
    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }
    
    protected static Logger m_logger = Logger.getLogger(OLoggerUF4131.class);
}
