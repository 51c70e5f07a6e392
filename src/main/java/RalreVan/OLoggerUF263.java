package RalreVan;

public class OLoggerUF263 extends OLoggerUF264
{
    //constants associated with the logger used for initialization
    protected final short   LOGGER_DEVICE_ID        = 263;
    /**
     * Returned by getModel directly rather than the product name stored on the object.
     */
    protected final String  LOGGER_PRODUCT_NAME     = "HOBO U09-001 State";
    /**
     * Read from the message bundle while each instance is constructed.
     */
    protected final String  LOGGER_STATE_NAME       = OLoggerUF263.olmessageBundle.getString("state.sensor");

    //constants associated with the indexing of the channels
    protected final int     UF263_BATT_OFFSET       = 0;
    protected final int     UF263_LINE1_OFFSET      = 1;
    protected final int     UF263_CHAN_COUNT        = 2;

    //constants associated with the bit offset of each channel data item...
    protected final int     UF263_BATT_BIT_OFFSET   = 0;                        //bit offset of the channel data

    public OLoggerUF263()
    {
    }
   
    public OLoggerUF263(OnsetSystem objOnsetSystem, ODevice objODeviceRef)
    {
        super(objOnsetSystem, objODeviceRef);
        // Applies this class's settings after the parent's, so the values here win.
        initObject(objOnsetSystem, objODeviceRef);
    }
   @Override
   public void initObject(OnsetSystem objOnsetSystem, ODevice objODeviceRef)
   {
        super.initObject(objOnsetSystem, objODeviceRef);
        // 65536 bytes over 64-byte blocks gives 1024 blocks.
        setMemorySize( 65536 );
        setNativeMemorySize( 65536 );
        setLastBlockNumber( super.getMemorySize() / 64 ); //calculate the bulk count that the memsize indicates
        setProductID( LOGGER_DEVICE_ID );
        setProductName( new String(LOGGER_PRODUCT_NAME));

        setDeploymentCount(0);

        //set default names for the logger-- strings may not be blank..
        this.getEventEntry( (byte) 8 ).setDescription( OLoggerUF263.olmessageBundle.getString("state.off") );
        this.getEventEntry( (byte) 9 ).setDescription( OLoggerUF263.olmessageBundle.getString("state.on") );

        //set the state name according to this logger
        this.setStateName( LOGGER_STATE_NAME );
   }
    @Override
    public String getModel()
    {
         return LOGGER_PRODUCT_NAME;
    }
}
