package RalreVan;

import org.apache.log4j.Logger;

/**
 * Class to represent the HOBO UX90-001M State On/Off Logger.
 *
 * @see ODevice
 * @see OLoggerUF4359
 */
public class OLoggerUF4391 extends OLoggerUF4359
	{
	/**protected final short LOGGER_DEVICE_ID
		* protected final String LOGGER_PRODUCT_NAME
		*/
	/**protected final short LOGGER_DEVICE_ID
	 	* (<b>4391</b>) Contains the Product ID for the HOBO UX90-001M Logger.
		*/
	protected final short LOGGER_DEVICE_ID = 4391;
	/**
	 * The fields here hide the parent's fields, so the parent's own code still reads its own
	 * values unless a method is overridden.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-001M State On/Off";
	protected final String LOGGER_STATE_NAME = "State On/Off";
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 524288;
	/**
	 * The frequency is kept as text and parsed on each call; the string must hold a valid integer
	 * or parseInt throws.
	 */
	protected final String LOGGER_MAX_PULSE_HZ = "51";
	protected final String LOGGER_DEFAULT_PULSE_HZ = "4";	    
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4391.class);

	/**
	 * This is the constructor.
	 */
	public OLoggerUF4391 ()
		{
		super();
		}

	/**
	 * This constructor intializes to the system and the device
	 * @param pOnsetSystem <b>OnsetSystem</b> A pointer to the OnsetSystem instance.
	 * @param OD <b>ODevice</b> A pointer to the ODevice instance.
	 */
	public OLoggerUF4391 (OnsetSystem pOnsetSystem, ODevice OD)
		{
		// Construction runs initObject once through the super constructor and then once more here.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**
     * This method is called on the Logger object to initialize its properties from whatever parent
     * object instantiated it.
     * @param pOnsetSystem A pointer to the <b>OnsetSystem</b> instance.
     * @param OD <b>ODevice</b> A pointer to the ODevice instance.
     */
	@Override
	public void initObject (OnsetSystem pOnsetSystem, ODevice OD)
		{
		super.initObject(pOnsetSystem, OD);
		// set all the parameters...
		setProductID(LOGGER_DEVICE_ID);
		setProductName(new String(LOGGER_PRODUCT_NAME));
		// Memory is set to 524288 bytes with 512 byte blocks and 4096 as the data start,
		// overriding the parent's setting.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, LOGGER_BLOCK_SIZE);
		// create response_data container and array...
		m_objResponseData = new OResponseData(getMemorySize());
		// The response container and buffer are recreated so their sizes follow the memory size
		// set just above.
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
	/**
     * This method will retrieve  the default pulse frequency.
     * @return An <b>int</b>
     */
	@Override
	public int getDefaultPulseFrequency ()
		{
		// Parsed from "4" on every call.
		return(Integer.parseInt(LOGGER_DEFAULT_PULSE_HZ));
		}		
	}// end of OLoggerUF4391 class definition
/*$$ end file OLoggerUF4391.java $$*/
