/*
 * Base for read-only time series that compute each value from a channel instead of storing it. The
 * constructor captures sample count, time-storage flags and the first sample's time once.
 * Subclasses supply get.
 */
package Data;

import RalreVan.OChannel;

public abstract class DateOffset implements IData
{
	protected OChannel channel ;
	protected int length;
	
	protected int sampleCount;
	protected boolean isStoringAbsoluteTime;
	protected boolean isUsingIntervalForTime;
	
    protected final long firstSampleTime;
    protected final int tzOffset;
	
	public DateOffset(OChannel channel, int length)
	{
		this.channel = channel;
		this.length = length;
		
		this.sampleCount = this.channel.getDataSampleCount();
		this.isStoringAbsoluteTime = this.channel.isStoringAbsoluteTime();
		this.isUsingIntervalForTime = this.channel.isUsingIntervalForTime();
		
        // getRawOffset leaves out daylight saving, so the offset is the zone's standard offset in
        // milliseconds.
        tzOffset = channel.getFirstSampleTime().getTimeZone().getRawOffset();
        // Epoch milliseconds of the first sample shifted into local standard time.
        firstSampleTime = channel.getFirstSampleTime().getTimeInMillis() + tzOffset;
	}
	
	/**
	 * Values are computed, so writes are ignored.
	 */
	public void set(final int iIndex, final double dValue)
	{
	}

	public int length()
	{
		return length;
	}

	public void setDataArray(final double[] daData)
	{
		
	}
	
	/**
	 * Materializes length() values by calling the subclass's get for each index from 0 upward.
	 */
	public double[] getDataArray()
	{
		double[] daDataArray = new double[length()];
		for (int i=0; i < daDataArray.length; i++)
		{
			daDataArray[i] = get(i);
		}
		return daDataArray;
	}

	public void begin()
	{
		
	}
	
	public void complete()
	{
		
	}
	
	public void release()
	{
		
	}


}
