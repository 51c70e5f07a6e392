package Data;

import RalreVan.OChannel;

/**
 * Computes times from a fixed log interval instead of stored time data.
 */
public class IntervalDateOffset extends DateOffset
{
    protected final double intervalMillis;

	public IntervalDateOffset(OChannel channel, int length)
	{
		super(channel, length);
		
        // Only the first interval item is used; later interval changes are ignored. A channel with none
        // (a state channel) comes here only with one time entry or none, so every time is the first sample's.
        intervalMillis = Math.max(channel.getLogIntervalSeconds(0), 0) * 1000.0;
        
 	}

	public double get(final int iIndex)
	{
		// For example, with a 60 s interval, index 2 gives firstSampleTime + 120000 ms.
		return firstSampleTime + ((double) iIndex * intervalMillis);
	}

	public IData deepClone()
	{
		IntervalDateOffset clone = new IntervalDateOffset(this.channel, this.length);
		return clone;
	}
}
