package RalreVan;

/**
 *
 * Stores constants associated with U-DT-2 devices
 *
 */

public class OLoggerUF513 extends OLoggerUF512 {

	/**
	 * constructor for class OLoggerUF513.java
     */
	public OLoggerUF513() {
		// All behaviour is inherited; only the model name differs.
		super();
	}

	/**
	 *
	 * OLoggerUF513.java constructor
	 *
	 * @param theOnsetSystem    OnsetSystem associated with the device
	 * @param p_Device          Logger details
	 */
	public OLoggerUF513(OnsetSystem theOnsetSystem, ODevice p_Device) {
		super(theOnsetSystem, p_Device);
	}

	/**
	 * These fields hide any fields with the same name in the parent class, and only getModel here
	 * uses them.
	 */
	protected final short LOGGER_DEVICE_ID = 0x201;
	protected final String LOGGER_PRODUCT_NAME = "U-DT-2";

	/**
	 * @see OShuttle
	 *
	 * Return the model number associated with the shuttle.
	 *
	 * @return model number
     */
	@Override
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}
}
