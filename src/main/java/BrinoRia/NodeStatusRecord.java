package BrinoRia;

import java.util.Calendar;

/**
 * Status record of a node, used by OCEDataPacketsManager.
 */
final class NodeStatusRecord 
{
	// ---The sequence number of the record
	private Long sequenceNumber;
	// ---Remember the type 
	private byte typeCode;
	// ---Its channel
	private byte channel;
	// ---What the status was given
	private byte status;
	// ---The length of the message
	private byte length;

	/**
	 * The manager argument is accepted but not stored; status and length stay zero until their
	 * setters are called.
	 */
	private NodeStatusRecord(OCEDataPacketsManager mgr, Long sequence, byte type, byte channel) 
	{
		super();
		// ---The current time is fetched but not kept
		Calendar.getInstance();
		// ---Store the sequence number
		this.sequenceNumber = sequence;
		// ---Store its type
		this.setTypeCode(type);
		// ---Store the channel
		this.setChannel(channel);
	} 
	/**
	 * @return Long
	 */
	public final Long getSequenceNumber() {
		return sequenceNumber;
	}
	/**
	 * Returns the type.
	 * @return byte
	 */
	public final byte getTypeCode() {
		return typeCode;
	}
	/**
	 * Sets the type.
	 * @param typeCode The typeCode to set
	 */
	public final void setTypeCode(byte typeCode) 
	{
		this.typeCode = typeCode;
	}
	/**
	 * Returns the channel.
	 * @return byte
	 */
	public final byte getChannel() {
		return channel;
	}
	/**
	 * Sets the channel.
	 * @param channel The channel to set
	 */
	public final void setChannel(byte channel) 
	{
		this.channel = channel;
	}
	/**
	 * Returns the status.
	 * @return byte
	 */
	public final byte getStatus() 
	{
		return status;
	}
	/**
	 * Sets the status.
	 * @param status The status to set
	 */
	public final void setStatus(byte status) 
	{
		this.status = status;
	}
	/**
	 * Returns the length.
	 * @return byte
	 */
	public final byte getLength() 
	{
		return length;
	}
	/**
	 * Sets the length.
	 * @param length The length to set
	 */
	public final void setLength(byte length) 
	{
		this.length = length;
	}
	/**
	 * Package-visible constructor; the last argument is not used.
	 */
	NodeStatusRecord(OCEDataPacketsManager mgr, Long sequence, byte type, byte channel, byte accessMarker)
	{
		// Delegates to the private constructor; accessMarker has no effect on the record.
		this(mgr, sequence, type, channel);
	}
}
