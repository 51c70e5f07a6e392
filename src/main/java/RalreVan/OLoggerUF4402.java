/*
 * Adapts the parent logger class to one product by swapping in its own ID, name and memory size.
 * Each constructor with arguments runs the parent setup and then initObject, which rebuilds the
 * memory layout and response buffers from this model's values.
 */
package RalreVan;

import org.apache.log4j.Logger;

public class OLoggerUF4402 extends OLoggerUF4370 {
	public OLoggerUF4402() {

	}

	public OLoggerUF4402(OnsetSystem sys, ODevice dev) {
		super(sys, dev);
		initObject(sys, dev);
	}


	protected final short LOGGER_DEVICE_ID =         4402;
	protected final String LOGGER_PRODUCT_NAME =     "HOBO UX100-011M Temp/RH";
	protected final int LOGGER_MEMORY_SIZE =         524288;

	protected static Logger m_logger = Logger.getLogger(OLoggerUF4402.class);

	@Override
	public void initObject(OnsetSystem sys, ODevice dev) {
		super.initObject(sys, dev);
		setProductID(LOGGER_DEVICE_ID);
		// The second argument works out to 524288 / 128 = 4096, and the third is fixed at 512.
		setMemoryParams(LOGGER_MEMORY_SIZE, (LOGGER_MEMORY_SIZE / 128), 512 );
		// Created after setMemoryParams so that getMemorySize already returns this model's 524288
		// bytes.
		m_objResponseData = new OResponseData(getMemorySize());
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
