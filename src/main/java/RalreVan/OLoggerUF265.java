/*
 * Sets up a motor on/off variant of the light logger by rerunning the parent setup, then replacing
 * its product ID, name, state name and off/on event descriptions, while channels, reads and
 * configuration writing stay with the parent.
 */
package RalreVan;

public class OLoggerUF265 extends OLoggerUF264 {
    
    public OLoggerUF265() {
    }
    
    public OLoggerUF265(OnsetSystem os, ODevice device) {
        super(os, device);
        // Runs setup again once this class's fields are initialized, because during the parent
        // constructor's call LOGGER_STATE_NAME, not a compile-time constant, is still null.
        initObject(os, device);
    }

    protected final short LOGGER_DEVICE_ID = 265;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U09-001 Motor";
    protected final String LOGGER_STATE_NAME = olmessageBundle.getString("motor.sensor");
    
    protected final int UF265_BATT_OFFSET = 0;
    protected final int UF265_LINE1_OFFSET = 1;
    protected final int UF265_CHAN_COUNT = 2;

    protected final int UF265_BATT_BIT_OFFSET = 0;

    @Override
    public void initObject (OnsetSystem os, ODevice realDevice) {
        
        super.initObject(os,realDevice);
        // initialize model-and-data-specific items in the object
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // 64 * 1024 bytes divided by 64-byte blocks gives 1024.
        setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);
        
        setProductID(LOGGER_DEVICE_ID);
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        
        /*
         * Set the low/high state event descriptions to "Motor off" and
         * "Motor on" and reset stateName to the logger-specific state name.
         */
        getEventEntry((byte)8).setDescription(olmessageBundle.getString("motor.off"));
        getEventEntry((byte)9).setDescription(olmessageBundle.getString("motor.on"));
        setStateName(LOGGER_STATE_NAME);
    }

    @Override
    public String getModel() {
        // Fields are not polymorphic, so this override is needed to return this class's name
        // rather than the parent's.
        return LOGGER_PRODUCT_NAME;
    }
    
}
