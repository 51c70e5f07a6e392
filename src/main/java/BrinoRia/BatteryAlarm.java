package BrinoRia;

/**
 * Battery reading for one device, kept for alarm checks; the flag starts false.
 */
final class BatteryAlarm
{
	private String serialNumber;
	private float value;
	private int nodeType;
	private boolean flagged;
	
	/**
	 * The processor argument is not stored.
	 */
	public BatteryAlarm(final OCEBatteryAlarmsProcessor batteryAlarmsProcessor, final String serialNumber, final float value, final int nodeType)
    {
		this.serialNumber = serialNumber;
		this.value = value;
		this.nodeType = nodeType;
    }
	
	/*
	 * Get serial number
	 */
	public final String getSerialNumber()
	{
		return serialNumber;
	} // End Method getSerialNumber
	
	
	/*
	 * Get battery value
	 */
	public final float getValue()
	{
		return value;
	} // End Method getValue
	
	/*
	 * Get Node Type
	 */
	public final int getNodeType()
	{
		return nodeType;
	} // End Method getNodeType
	
	/*
	 * Get String Representation of alarm for debug
	 */
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		// Fields are separated with CRLF, giving three lines, for example "Serial Number: X",
		// "Value: 3.1", "Node Type: 2".
		builder.append("Serial Number: ").append(serialNumber)
		.append("\r\n").append("Value: ").append(value)
		.append("\r\n").append("Node Type: ").append(nodeType);
		
		return builder.toString();
	} //  End Method toString
	
	/*
	 * Check if battery alarm flagged
	 */
	public final boolean isFlagged()
	{
		return flagged;
	} // End Method isFlagged
	
	/*
	 * Flag battery alarm; the argument is ignored and the flag is always set
	 */
	public final void setFlagged(final boolean flag)
	{
		this.flagged = true;
	} // End Method setFlagged
	
	
} // End class BatteryAlarm
