package RalreVan;

import org.apache.log4j.Logger;

/**
 * Used for implementing the HOBO UX90-004M Motor On/Off Logger.
 * 
 * @see OLoggerUF4361
 * @see ODevice
 */
public class OLoggerUF4393 extends OLoggerUF4361
	{
	/**protected final short LOGGER_DEVICE_ID
		* protected final String LOGGER_PRODUCT_NAME
		*/
	/**protected final short LOGGER_DEVICE_ID
	 	* (<b>4393</b>) Contains the Product ID for the HOBO UX90-004M Logger.
		*/
	protected final short LOGGER_DEVICE_ID = 4393;

	/**
	 * These fields hide the parent's fields of the same name; only initObject and the overridden
	 * methods below report these values.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-004M Motor " +
		"On/Off";
	protected final String LOGGER_STATE_NAME = "Motor On/Off";
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 524288;
	/**
	 * Kept as text and parsed on each call; it must hold a valid integer.
	 */
	protected final String LOGGER_MAX_PULSE_HZ = "50";
	
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4393.class);

	/**public OLoggerUF4393 ()
	 	*/
	public OLoggerUF4393 ()
		{
		super();
		}

	/**public OLoggerUF4393 (OnsetSystem pOnsetSystem,
	 	*                       ODevice OD)
		* @param pOnsetSystem <b> OnsetSystem</b> the OnsetSystem instance
		* @param OD <b> ODevice</b> the ODevice instance
		* This constructor intializes to the system and the device.
		*/
	public OLoggerUF4393 (OnsetSystem pOnsetSystem,
		ODevice OD)
		{
		// Construction runs initObject once through the super constructor and then once more here.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**public void initObject (OnsetSystem pOnsetSystem,
	 	*                         ODevice OD)
		* @param pOnsetSystem the OnsetSystem instance
		* @param OD the ODevice instance
		* This method is called on the Logger object to
		* initialize its properties from whatever parent
		* object instantiated it.
		*/
	@Override
	public void initObject (OnsetSystem pOnsetSystem,
		ODevice OD)
		{
		super.initObject(pOnsetSystem, OD);
		// set all the parameters...
		setProductID(LOGGER_DEVICE_ID);
		setProductName(new String(LOGGER_PRODUCT_NAME));
		// Memory becomes 524288 bytes, with 4096 as the data start and 512 byte blocks, overriding
		// the parent.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096,
			LOGGER_BLOCK_SIZE);
		// create response_data container and array...
		m_objResponseData = new OResponseData(getMemorySize());
		// Rebuilt after the memory change so the response container matches the new size.
		m_byResponse = new byte[ (getOConnect()).
			getResponseBufferSize()];
		}

	 /**
     * This method will get the max. pulse frequency value for the device.
     * @return <b> int</b> the maximum pulse freq.
     */
	@Override
	public int getMaxPulseFrequency ()
		{
		return(Integer.parseInt(LOGGER_MAX_PULSE_HZ));
		}

	 /**
     * This method will determine the maximum size of the memory for the device.
     * @return An <b>int</b> containing the maximum size.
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
	}// end of OLoggerUF4393 class definition
/*$$ end file OLoggerUF4393.java $$*/
