package RalreVan;

/**
* <B>OLoggerUF271</B> is a subclass of @see OLoggerUF287 whose lower level data retrieval
* routines have been overridden to handle the behavior of HOBO U23-004 Temp/Temp deployment data.
*
*
*/
public class OLoggerUF271 extends OLoggerUF287 {

    /** empty constructor */
    public OLoggerUF271() {
    }

    /** default constructor */
    public OLoggerUF271( OnsetSystem oss, ODevice oDevice ) {
        // The superclass constructor runs first, then this class's initObject overrides the
        // identity it set.
        super( oss, oDevice );
        initObject( oss, oDevice );
    }

    /**
     * If a superclass declares fields with these names, these fields hide them rather than
     * override them.
     */
    protected final short    LOGGER_DEVICE_ID = 271;
    protected final String   LOGGER_PRODUCT_NAME = "HOBO U23-004 Temp/Temp";
    protected final short    LOGGER_VERSION_NUMBER = 1;
    protected final short    LOGGER_DTF_BEHAVIOR = 8194;
    protected final short    LOGGER_DTF_VERSION = 1;
    protected final double   LOGGER_START_BATTERY = 3.02;

    protected final int      LOGGER_BLOCK_SIZE = 64;
    protected final int      LOGGER_MEMORY_SIZE = 65536;
    protected final int      CFR_SIGNATURE_SIZE = 256;
    protected final int 	 DEFAULT_SENSOR_INDEX = 0;

    /**
    * Initialize U-23 family of loggers.
    */
    @Override
    public void initObject( OnsetSystem oss, ODevice oDevice )
    {
        // The superclass performs the full setup. Only the product ID, version and name are
        // replaced afterwards.
        super.initObject( oss, oDevice );

        setProductID( LOGGER_DEVICE_ID );
        setVersionNumber( LOGGER_VERSION_NUMBER );
        // The product name comes from the device description, while getModel returns the fixed
        // constant. The two can differ.
        setProductName( m_ODeviceRef.getDescription() );

    } // initObject( @link OnsetSystem, ODevice )


    /**
    * Get the model name of this UF.
    */
    @Override
    public String getModel() { return( LOGGER_PRODUCT_NAME ); }

} //class OLoggerUF271
