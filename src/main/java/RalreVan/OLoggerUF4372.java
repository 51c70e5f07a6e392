package RalreVan;

/**
 * A complete instantiation of a concrete <b>UF4372</b> class.
 * <p>
 * <b>The HOBO UX100-023 External Temp/RH Logger</b> logs temperature,
 * relative humidity and battery level. This class contains the HOBO UX100-023
 * configuration parameters.
 *
 * @see ODevice
 * @see OLoggerUF4370
 */
public class OLoggerUF4372 extends OLoggerUF4370
	{
	/**protected final short LOGGER_DEVICE_ID
		* protected final String LOGGER_MFG_NAME
		* protected final String LOGGER_PRODUCT_NAME
		* protected final float LOGGER_START_BATTERY
		* protected final int UF4372_TEMP_CHAN_BITS
		* protected final int UF4372_RH_CHAN_BITS
		* protected final int UF4372_BATT_CHAN_BITS
		* protected final int BITS_PER_SAMPLE_DFLT
		* protected final int UF4372_TEMP_OFFSET
		* protected final int UF4372_RH_OFFSET
		* protected final int UF4372_BATT_OFFSET
		* protected final int UF4372_CHAN_COUNT
		* public    final int ALARM_CHANNEL_COUNT
		* protected final double DEFAULT_TEMP_FOR_RH
		* protected final short DEFAULT_LOCKOUT_LOW
		* protected final short DEFAULT_LOCKOUT_HIGH
		*/
	/**protected final short LOGGER_DEVICE_ID
	 	* (<b>4372</b>) Contains the Product ID for the HOBO UX100-023 External
		* Temp/RH Logger.
		*/
	protected final short LOGGER_DEVICE_ID = 4372;
	/**
	 * This field duplicates the parent's name; this class's initObject never sets the manufacturer
	 * from it.
	 */
	protected final String LOGGER_MFG_NAME = "Example Instruments Inc.";
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-023 External " +
		"Temp/RH";
	protected final float LOGGER_START_BATTERY = 2.5F;
	protected final int UF4372_TEMP_CHAN_BITS = 12;
	protected final int UF4372_RH_CHAN_BITS = 12;
	protected final int UF4372_BATT_CHAN_BITS = 8;
	protected final int BITS_PER_SAMPLE_DFLT = UF4372_TEMP_CHAN_BITS;
	protected final int UF4372_TEMP_OFFSET = 0;
	protected final int UF4372_RH_OFFSET = 1;
	protected final int UF4372_BATT_OFFSET = 2;
	protected final int UF4372_CHAN_COUNT = 3;
	public final int ALARM_CHANNEL_COUNT = 2;
	/**
	 * Set as a float literal and widened to double, so the value is exactly 10.0.
	 */
	protected final double DEFAULT_TEMP_FOR_RH = (double) 10.0F;
	protected final short DEFAULT_LOCKOUT_LOW = 1;
	protected final short DEFAULT_LOCKOUT_HIGH = 1;

	/**public OLoggerUF4372 ()
	 	*/
	public OLoggerUF4372 ()
		{
		}

	/**public OLoggerUF4372 (OnsetSystem pOnsetSystem,
	 	*                       ODevice OD)
		* @param pOnsetSystem An <b>OnsetSystem</b> to use.
		* @param OD An <b>ODevice</b> to use.
		* This constructor intializes to the system and the device.
		*/
	public OLoggerUF4372 (OnsetSystem pOnsetSystem, ODevice OD)
		{
		// initObject runs again here after the super constructor, so the product id and name below
		// are the last values set.
		super(pOnsetSystem, OD);
		initObject(pOnsetSystem, OD);
		}

	/**public void initObject (OnsetSystem pOnsetSystem,
	 	*                         ODevice OD)
		* @param pOnsetSystem An <b>OnsetSystem</b> to pass in.
		* @param OD An <b>ODevice</b> to use.
		* This method will initialize the logger and set its product
		* parameters.
		*/
	@Override
	public void initObject (OnsetSystem pOnsetSystem,
		ODevice OD)
		{
		// Parent setup runs first, then the product id, version and name are overwritten with this
		// model's values.
		super.initObject(pOnsetSystem, OD);
		// set all the parameters...
		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber((short) 1);
		setProductName(new String(LOGGER_PRODUCT_NAME));
		}

	/**public String getModel ()
		* @return String The new <b>String</b> containing the model name of the logger
		*         (<b>HOBO UX100-023 External Temp/RH</b>).
		* This method will generate the <b>public</b> model name of
		* the HOBO UX100-023 Logger.
		*/
	@Override
	public String getModel ()
		{
		// The product name field here hides the parent's field, so this override is needed to
		// report this model's name.
		return(LOGGER_PRODUCT_NAME);
		}
	}// end of OLoggerUF4372 class definition
/*$$ end file OLoggerUF4372.java $$*/
