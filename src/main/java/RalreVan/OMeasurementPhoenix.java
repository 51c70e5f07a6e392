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
	 * @param ochannel			the OChannel that called the method.
	 * @param oevent			the OEvent to process
	 * @param oeventstates		information about the current states
	 * @param lPlatformTime		The platform time.
	 * @return							always true
	 */
	public boolean Xfer(OChannel ochannel, OEvent oevent, OEventStates oeventstates, long lPlatformTime) 
	{
		return true;
	}

	/**
	 * establishes the initial state; does nothing by default
	 * @param ochannel		the OChannel that called the method.
	 * @param oeventstates		information about the current states
	 * @return				always true
	 */
	public boolean establishInitialState(OChannel ochannel, OEventStates oeventstates) 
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
