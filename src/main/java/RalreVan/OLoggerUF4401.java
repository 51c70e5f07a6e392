package RalreVan;

import org.apache.log4j.Logger;

/**
 * A complete instantiation of a concrete <b>UF4401</b> class.
 * <p>
 * <b>The HOBO UX100-003M Temp/RH Logger</b> logs temperature, relative
 * humidity, and battery level. This class contains the HOBO UX100-003M
 * configuration parameters.
 * 
 * @see ODevice
 * @see OLoggerUF4369
 */
public class OLoggerUF4401 extends OLoggerUF4369
	{
	/**protected final short LOGGER_DEVICE_ID
		* protected final String LOGGER_PRODUCT_NAME
		* protected final int LOGGER_MEMORY_SIZE
		*/
	/**protected final short LOGGER_DEVICE_ID
	 	* (<b>4401</b>) Contains the Product ID for the HOBO UX100-003M Logger.
		*/
	protected final short LOGGER_DEVICE_ID = 0x1131;

	/**
	 * Hides the parent's name field; getModel is overridden below to return this product name.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-003M Temp/RH";
	/**
	 * Memory size for this model, 524288 bytes.
	 */
	protected final int LOGGER_MEMORY_SIZE = 524288;
	
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4401.class);

	/**public OLoggerUF4401 ()
	 	*/
	public OLoggerUF4401 ()
		{
		super();
		}

	/**public OLoggerUF4401 (OnsetSystem pOnsetSystem,
	 	*                       ODevice OD)
		* @param pOnsetSystem An <b>OnsetSystem</b> to use.
		* @param OD An <b>ODevice</b>
		* This constructor initialize the system and device.
		*/
	public OLoggerUF4401 (OnsetSystem pOnsetSystem, ODevice OD)
		{
		// Construction runs initObject once through the super constructor and then once more here.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**public void initObject (OnsetSystem pOnsetSystem,
	 	*                         ODevice OD)
		* @param pOnsetSystem An <b>OnsetSystem</b> to use.
		* @param OD An <b>ODevice</b>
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
		// The parent's memory settings are replaced with 524288 bytes, 4096 as the data start and
		// 512 byte blocks.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);
		// create response_data container and array...
		m_objResponseData = new OResponseData(getMemorySize());
		// Recreated after the memory change so the response container matches the new size.
		m_byResponse = new byte[ (getOConnect()).getResponseBufferSize()];
		}

	 /**
     * This method will get the maximum memory size.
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

	}// end of OLoggerUF4401 class definition
/*$$ end file OLoggerUF4401.java $$*/
