package RalreVan;

/**
 * OLoggerUF286 Class - logger variant derived from OLoggerUF285
 */
public class OLoggerUF286 extends OLoggerUF285
{
	public OLoggerUF286()
	{
		super();
	}

	public OLoggerUF286(OnsetSystem system, ODevice ODev)
	{
		// The parent constructor already ran initObject through this override; it runs a second
		// time here.
		super(system, ODev);
		initObject(system, ODev);
	}

	// Global static constants of the pendant - used to load up the header block data for the pendant
	protected final short LOGGER_DEVICE_ID = 286;
	/**
	 * These fields hide the parent's fields of the same name rather than replacing them. The
	 * parent's methods still read the UF285 values, which is why initObject and getModel are
	 * overridden here.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO U23-002 Temp/RH/Ext";
	protected final short LOGGER_VERSION_NUMBER = 1;
	
	protected final short LOGGER_DTF_BEHAVIOR = 8194;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final double LOGGER_START_BATTERY = 3.02;

	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 0x10000;						// 64k

	protected final int CFR_SIGNATURE_SIZE = 256;
			
	protected final int BITS_PER_SAMPLE_DFLT = 12;
	protected final int DEFAULT_SENSOR_INDEX = 0;
	protected final int RAW_SENSOR_INDEX = 12;
	protected final int UF286_TEMP_OFFSET = 0;
	protected final int UF286_RH_OFFSET = 1;
	protected final int UF286_EXT_OFFSET = 2;
	protected final int UF286_BATT_OFFSET = 3;
	protected final int UF286_CHAN_COUNT = 4;

	protected final int UF286_TEMP_BIT_OFFSET = 0;
	protected final int UF286_RH_BIT_OFFSET =  12;
	protected final int UF286_EXT_BIT_OFFSET = 24;
	protected final int UF286_BATT_BIT_OFFSET = 36;

	/**
	* initObject method on this object sets up the hardware and logger values for this
	* @see OLoggerUF285
	* @param system OnsetSystem
	* @param ODevRef ODevice
	*/
	@Override
	public void initObject(OnsetSystem system, ODevice ODevRef)
	{
		// initialize our parent class
		super.initObject(system, ODevRef);

		// Load all the logger specific data - use global constants in concrete logger class to apply to header data
		setProductID(LOGGER_DEVICE_ID);
		// These run after super.initObject so they overwrite the 285 values the parent wrote from
		// its own fields.
		setVersionNumber(LOGGER_VERSION_NUMBER);
		setProductName(m_ODeviceRef.getDescription());
	}

	/**
	 * getModel Method
	 * @return String
	 */
	 @Override
	 public String getModel()
	 {
		 // Returns this class's product name; the inherited getModel would return the parent's
		 // value.
		 return LOGGER_PRODUCT_NAME;
	 }
}
