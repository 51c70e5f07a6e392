package RalreVan;

/**
 * Holds the values parsed from the block event header of one wrap page
 *  in Flash memory
 */
public class OLoggerUFWrap$OBlockEventHeader
{
	protected long secondsSinceLaunch;
	protected long blockNumber;
	protected long eofOffset;
	public 	  boolean m_bIsValid;
	protected int m_iAlarmCount;
	protected boolean m_bButtonDown;
	protected boolean m_bBatteryGood;
	protected boolean m_bLine1Open;
	protected boolean m_bLine2Open;
	protected boolean m_bLine3Open;
	protected boolean m_bLine4Open;
	protected boolean m_bHostIsConnected;
	// The line alarms are false by default, they are set when an
	//  alarm event is read from the OBlockEventHeader and cleared
	//  again by the matching alarm clear event.
	protected boolean m_bLine1Alarm;
	/**
	 * The alarm flags stay false unless an alarm event sets them.
	 */
	protected boolean m_bLine2Alarm;
	protected boolean m_bLine3Alarm;
	protected boolean m_bLine4Alarm;
    /**
	 * Page timestamp, taken from the low 16 bits of the flash page event
	 */
	protected double pageTimestamp;
	// The Calibration Reference value
	protected int m_iCalibrationValue;
	// The raw bytes of the page
	protected byte[] pageData;
	// For storing the raw value information
	protected long m_lRawDataValue;
	/**
	 * Constructor for barebones model without parsing and initializing the OBlockEventHeader object
	 * 
	 * @param objParent the logger whose wrap page size sets the size of the page data
	 */
	protected OLoggerUFWrap$OBlockEventHeader(OLoggerUFWrap objLogger, OLoggerUSB objParent)
    {
        // The buffer length is read from the parent logger, so the wrap page size must already be
        // set when this object is built. A page size of 0 gives an empty buffer.
        pageData = new byte[((OLoggerUFWrap) objParent).getWrapPageSize()];
        // A header stays invalid until its EOF event is parsed.
        m_bIsValid = false;
    }       
	/**
	 * Constructor for barebones model without parsing and initializing the OBlockEventHeader object
	 * 
	 * @param byteData the byte array to be kept as the page data
	 */
	protected OLoggerUFWrap$OBlockEventHeader(OLoggerUFWrap objLogger, byte[] byteData, OLoggerUSB objParent)
    {
        // The array passed in is stored as given, without being copied.
        pageData = byteData;
        m_bIsValid = false;
    }
    /**
     * Accessor method to determine if line 1 alarm is set
     * 
     * @return Whether line 1 alarm is set or not
     */
    public boolean isLine1Alarm()
    {
        return m_bLine1Alarm;
    }
    /**
     * Access method to set the line 1 alarm
     * 
     * @param bSet The new alarm status
     */
    public void setLine1Alarm(boolean bSet)
    {
        m_bLine1Alarm = bSet;
    }
    /**
     * Accessor method to determine if line 2 alarm is set
     * 
     * @return Whether line 2 alarm is set or not
     */
    public boolean isLine2Alarm()
    {
        return m_bLine2Alarm;
    }
    /**
     * Access method to set the line 2 alarm
     * 
     * @param bSet The new alarm status
     */
    public void setLine2Alarm(boolean bSet)
    {
        m_bLine2Alarm = bSet;
    }
    /**
     * Accessor method to determine if line 3 alarm is set
     * 
     * @return Whether line 3 alarm is set or not
     */
    public boolean isLine3Alarm()
    {
        return m_bLine3Alarm;
    }
    /**
     * Access method to set the line 3 alarm
     * 
     * @param bSet The new alarm status
     */
    public void setLine3Alarm(boolean bSet)
    {
        m_bLine3Alarm = bSet;
    }
    /**
     * Accessor method to determine if line 4 alarm is set
     * 
     * @return Whether line 4 alarm is set or not
     */
    public boolean isLine4Alarm()
    {
        return m_bLine4Alarm;
    }
    /**
     * Access method to set the line 4 alarm
     * 
     * @param bSet The new alarm status
     */
    public void setLine4Alarm(boolean bSet)
    {
        m_bLine4Alarm = bSet;
    }
}
