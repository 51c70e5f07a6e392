package BrinoRia;

import com.onset.cosmos.persistence.pojos.Status;

/**
 * Per-device tracking entry for a missing device, holding its current and previous status and
 * whether a notification went out.
 */
final class MissingDeviceRecord
{
	private Long deviceId;
	private Status status;
	/**
	 * Stays null until setLastStatus is first called; the constructor does not set it.
	 */
	private Status lastStatus;
	private boolean notified;
	
	
	/*
	 * Class constructor
	 */
	MissingDeviceRecord(final OCEMissingDeviceManager manager, final Long deviceId, final Status status)
	{
		super();

		// Init private members
		this.deviceId = deviceId;
		this.status = status;
		// A new record always starts unnotified, so the first transition can still trigger a
		// notification.
		this.notified = false;
		
	} // End Class Constructor
	
	/*
	 * Get Device ID
	 */
	public final Long getDeviceId()
	{
		return deviceId;
	} // End Method getDeviceId
	
	/*
	 * Get current status
	 */
	public final Status getStatus()
	{
		return status;
	} // End Method getStatus
	
	/*
	 * Set Current Status
	 */
	public final void setStatus(final Status status)
	{
		this.status = status;
	} // End Method setStatus
	
	/*
	 * Get Last Status
	 */
	public final Status getLastStatus()
	{
		return lastStatus;
	} // End Method getLastStatus
	
	/*
	 * Set Last Status
	 */
	public final void setLastStatus(final Status status)
	{
		this.lastStatus = status;
	} // End Method setLastStatus
	
	/*
	 * Get Notified flag
	 */
	public final boolean isNotified()
	{
		return notified;
	} // End Method isNotified
	
	/*
	 * Set Notified flag
	 */
	public final void setNotified(final boolean notified)
	{
		this.notified = notified;
		
	} // End Method setNotified
	
	
} // End Class MissingDeviceRecord
