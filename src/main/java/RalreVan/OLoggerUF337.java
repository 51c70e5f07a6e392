/*
 * Adapts the OLoggerUF289 setup to a model with its own product id and name, and with 8 K of
 * memory.
 */
package RalreVan;

public class OLoggerUF337 extends OLoggerUF289{

    public OLoggerUF337(){
        super();
    }

    public OLoggerUF337(OnsetSystem systemRef, ODevice objDeviceRef) {
        super(systemRef, objDeviceRef);
        initObject(systemRef, objDeviceRef);
    }

    final protected short 	LOGGER_DEVICE_ID					= 337;
    final protected String  LOGGER_PRODUCT_NAME				    = "HOBO Pd-002 (UA-002-08) Temp/Light";
    final protected String  LOGGER_CODE_NAME				    = "Temp/Light";
    final protected short	LOGGER_VERSION_NUMBER			    = 1;
    final protected float   LOGGER_START_BATTERY		        = (float) 3.02;
    final protected int LOGGER_MEMORY_K_BLOCKS		            = 8;
    final protected int LOGGER_BLOCK_SIZE
            = 64;
    /**
     * 1024 × 8 = 8192 bytes, which initObject turns into a last block number of 128 and a response
     * buffer of 8448 bytes.
     */
    final protected int LOGGER_MEMORY_SIZE				        = (1024 * LOGGER_MEMORY_K_BLOCKS);


    @Override
    public void initObject(OnsetSystem systemRef, ODevice objDeviceRef)
    {
        // The parent setup runs first, so the memory sizes, buffer, id, name and start battery set
        // below are the ones set last.
        super.initObject(systemRef, objDeviceRef);
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        m_objResponseData = new OResponseData((LOGGER_MEMORY_SIZE + 256 ));
        setProductID(LOGGER_DEVICE_ID);
        // The version number comes from the connected device rather than from
        // LOGGER_VERSION_NUMBER.
        setVersionNumber((short) objDeviceRef.getVersionNumber());
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setStartBattery(LOGGER_START_BATTERY);
    }
    //-----------------------------------------------------------------------
    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }
}
