package RalreVan;

/**
 * generic class for phoenix generation ONLY
 * 
 *
 */
public abstract class OMeasurementPhoenix extends OMeasurement
{
	/** if the device does not have a sampling rate (we don't know yet) */
	public static final int DEFAULT_DEVICE_HZ = 50;
	
	
	public OMeasurementPhoenix()
	{
	}
	
	/**
	 * <u> description </u>	Default transfer of an event; does nothing.
	 * @param channel			the OChannel that called the method.
	 * @param oEvent			the OEvent to process
	 * @param oStates		information about the current states
	 * @param lPlatformTime		The platform time.
	 * @return							always true
	 */
	public boolean Xfer(OChannel channel, OEvent oEvent, OEventStates oStates, long lPlatformTime) 
	{
		return true;
	}

	/**
	 * establishes the initial state; does nothing by default
	 * @param channel		the OChannel that called the method.
	 * @param oStates		information about the current states
	 * @return				always true
	 */
	public boolean establishInitialState(OChannel channel, OEventStates oStates) 
	{
		return true;
	}


	/**
	 * Measurements of this kind do not give a double result from their transfer.
	 */
	@Override
	protected boolean isXferDouble()
	{	
		return false;
	}
}
