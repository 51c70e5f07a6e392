package RalreVan;

import org.apache.log4j.Logger;

/**
 * Class to represent the HOBO UX90-002M Light On/Off Logger.
 *
 * @see OLoggerUF4360
 * @see ODevice
 */
public class OLoggerUF4392 extends OLoggerUF4360
	{
	/**protected final short LOGGER_DEVICE_ID
	 * protected final String LOGGER_PRODUCT_NAME
	 */
	/**protected final short LOGGER_DEVICE_ID
	 * (<b>4392</b>) Contains the Product ID for the HOBO UX90-002M Logger.
	 */
	protected final short LOGGER_DEVICE_ID = 4392;
	/**
	 * These fields hide the parent's fields of the same name; only initObject and the overridden
	 * methods below report these values.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-002M Light On/Off";
	protected final String LOGGER_STATE_NAME = "Light On/Off";
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 524288;
	/**
	 * Kept as text and parsed on each call; it must hold a valid integer.
	 */
	protected final String LOGGER_MAX_PULSE_HZ = "50";
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4392.class);

	/**
	 * This is the constructor.
	 */
	public OLoggerUF4392 ()
		{
		super();
		}

	/**
	 * This constructor intializes to the system and the device
	 * @param pOnsetSystem <b>OnsetSystem</b> the OnsetSystem instance
	 * @param OD <b>ODevice</b> the ODevice instance
	 */
	public OLoggerUF4392 (OnsetSystem pOnsetSystem, ODevice OD)
		{
		// Construction runs initObject once through the super constructor and then once more here.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**
	 * This method is called on the Logger object to initialize its properties from whatever parent
	 * object instantiated it.
	 * @param pOnsetSystem  <b>OnsetSystem</b> the OnsetSystem instance
	 * @param OD  <b>ODevice</b> the ODevice instance
	 */
	@Override
	public void initObject (OnsetSystem pOnsetSystem, ODevice OD)
		{
		super.initObject(pOnsetSystem, OD);
		// set all the parameters...
		setProductID(LOGGER_DEVICE_ID);
		setProductName(new String(LOGGER_PRODUCT_NAME));
		// Memory becomes 524288 bytes, with 4096 as the data start and 512 byte blocks.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, LOGGER_BLOCK_SIZE);
		// create response_data container and array...
		m_objResponseData = new OResponseData(getMemorySize());
		// Recreated after setMemoryParams so the container size matches the new memory size.
		m_byResponse = new byte[ (getOConnect()).getResponseBufferSize()];
		}

	/**
	 * This method will get the max. pulse frequency value for the device.
	 * @return <b>int</b> The maximum pulse frequency for this device.
	 */
	@Override
	public int getMaxPulseFrequency ()
		{
		return(Integer.parseInt(LOGGER_MAX_PULSE_HZ));
		}

	/**
	 * This method will retrieve the maximum memory size.
	 * @return An <b>int</b>
	 */
	@Override
	public int getMaxMemorySize ()
		{
		return(LOGGER_MEMORY_SIZE);
		}

	/**
	 * This method will return the model name of this logger.
	 * @return A <b>String</b>
	 */
	@Override
	public String getModel ()
		{
		return(LOGGER_PRODUCT_NAME);
		}
	}// end of OLoggerUF4392 class definition
/*$$ end file OLoggerUF4392.java $$*/
