/*
 * Adapts the parent logger class to one product by swapping in its own ID, name and memory size.
 * Each constructor with arguments runs the parent setup and then initObject, which rebuilds the
 * memory layout and response buffers from this model's values.
 */
package RalreVan;

import org.apache.log4j.Logger;

public class OLoggerUF4404 extends OLoggerUF4372 {
	public OLoggerUF4404() {

	}

	public OLoggerUF4404(OnsetSystem onsetObj, ODevice device) {
		super(onsetObj, device);
		initObject(onsetObj, device);
	}

	protected final short LOGGER_DEVICE_ID =        4404;
	protected final String LOGGER_PRODUCT_NAME =    "HOBO UX100-023M External Temp/RH"; // Product information -- this can be different for each logger
	protected final int LOGGER_BLOCK_SIZE =         512;
	protected final int LOGGER_MEMORY_SIZE =        524288; /** Memory size in bytes. 512KB */
	/**
	 * Log output goes under the OLoggerUF4400 category rather than this class's.
	 */
	protected static Logger m_logger = Logger.getLogger(OLoggerUF4400.class);  // Log4J

	@Override
	public void initObject(OnsetSystem onsetObj, ODevice device) {
		super.initObject(onsetObj, device);
		setProductID(LOGGER_DEVICE_ID);
		// The second argument works out to 524288 / 128 = 4096.
		setMemoryParams(LOGGER_MEMORY_SIZE, (LOGGER_MEMORY_SIZE / 128), LOGGER_BLOCK_SIZE);
		m_objResponseData = new OResponseData(getMemorySize());
		// The buffer is sized from the connection, so super.initObject must run first to set up
		// getOConnect.
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];
	}

	@Override
	public int getMaxMemorySize() {
		return LOGGER_MEMORY_SIZE;
	}

	@Override
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}


}
