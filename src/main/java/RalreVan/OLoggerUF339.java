/*
 * Adapts the OLoggerUF291 setup to a model with its own product id and name, and with 8 K of
 * memory.
 */
package RalreVan;

public class OLoggerUF339 extends OLoggerUF291{

    public OLoggerUF339(){
        super();
    }

    public OLoggerUF339(OnsetSystem systemRef, ODevice objDeviceRef) {
        super(systemRef, objDeviceRef);
        initObject(systemRef, objDeviceRef);
    }

    final protected short 	LOGGER_DEVICE_ID					= 339;
    final protected String  LOGGER_PRODUCT_NAME				    = "HOBO Pd-001 (UA-001-08) Temp";
    final protected String  LOGGER_CODE_NAME				    = "Trip";
    final protected short	LOGGER_VERSION_NUMBER			    = 1;
    final protected float   LOGGER_START_BATTERY			    = (float) 3.02;
    final protected int LOGGER_MEMORY_K_BLOCKS		            = 8;
    final protected int LOGGER_BLOCK_SIZE
            = 64;
    /**
     * 1024 × 8 = 8192 bytes, giving a last block number of 8192 / 64 = 128 and a response buffer
     * of 8448 bytes.
     */
    final protected int LOGGER_MEMORY_SIZE				        = (1024 * LOGGER_MEMORY_K_BLOCKS);



    @Override
    public void initObject(OnsetSystem systemRef, ODevice objDeviceRef)
    {
        // The parent setup runs first so the values below are the ones set last.
        super.initObject(systemRef, objDeviceRef);
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        m_objResponseData = new OResponseData((LOGGER_MEMORY_SIZE + 256 ));
        setProductID(LOGGER_DEVICE_ID);
        // The version number is taken from the connected device.
        setVersionNumber((short) objDeviceRef.getVersionNumber());

        setProductName(LOGGER_PRODUCT_NAME);
        setStartBattery(LOGGER_START_BATTERY);
    }
    //-----------------------------------------------------------------------
    @Override
    public String getModel() {
        // Returns the stored product name, which equals LOGGER_PRODUCT_NAME once initObject has
        // run.
        return getProductName();
    }
}
