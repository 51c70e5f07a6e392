package RalreVan;

import org.apache.log4j.Logger;

/**
 * A complete instantiation of a concrete <b>UF4400</b> class.
 * <p>
 * <b>The HOBO UX100-001M Temp Logger</b> logs temperature and battery
 * level. This class contains the HOBO UX100-001M configuration parameters.
 *
 * @see ODevice
 * @see OLoggerUF4368
 */
public class OLoggerUF4400 extends OLoggerUF4368
	{
	/**protected final short LOGGER_DEVICE_ID
		* protected final String LOGGER_PRODUCT_NAME
		* protected final int LOGGER_MEMORY_SIZE
		*/
	/**protected final short LOGGER_DEVICE_ID
	 	* (<b>4400</b>) Contains the Product ID for the HOBO UX100-001M Logger.
		*/
	protected final short LOGGER_DEVICE_ID = 0x1130;

	/**
	 * Hides the parent's name field; getModel is overridden below to return this product
	 * name.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-001M Temp";
	/**
	 * 524288 bytes is four times the parent's 131072.
	 */
	protected final int LOGGER_MEMORY_SIZE = 524288;
	
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4400.class);

	/**public OLoggerUF4400 ()
	 	*/
	public OLoggerUF4400 ()
		{
		super();
		}

	/**public OLoggerUF4400 (OnsetSystem pOnsetSystem,
	 	*                       ODevice OD)
		* @param pOnsetSystem <b>OnsetSystem</b> A pointer to the
		*        OnsetSystem instance.
		* @param OD <b>ODevice</b>
		* The constructor intializes to the system and the device.
		*/
	public OLoggerUF4400 (OnsetSystem pOnsetSystem, ODevice OD)
		{
		// Construction runs initObject once through the super constructor and then once more here.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**public void initObject (OnsetSystem pOnsetSystem,
	 	*                         ODevice OD)
		* @param pOnsetSystem A pointer to the <b>OnsetSystem</b>.
		* @param OD <b>ODevice</b>
		* This method is called on the Logger object to
		* initialize its properties from whatever parent
		* object instantiated it.
		*/
	@Override
	public void initObject (OnsetSystem pOnsetSystem, ODevice OD)
		{
		super.initObject(pOnsetSystem, OD);
		// set all the parameters...
		setProductID(LOGGER_DEVICE_ID);
		// The parent's memory settings are replaced, keeping the same data start and block size.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);
		// create response_data container and array...
		m_objResponseData = new OResponseData(getMemorySize());
		// Recreated so the response container is sized for 524288 bytes, not the parent's size.
		m_byResponse = new byte[ (getOConnect()).getResponseBufferSize()];
		}

	 /**
     * This method will return the maximum memory size.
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
	}// end of OLoggerUF4400 class definition
/*$$ end file OLoggerUF4400.java $$*/
