/*
 * A time series whose values are the channel's time data shifted by the first sample's raw
 * time-zone offset.
 */
package Data;

import RalreVan.OChannel;

public class AbsoluteDateOffset extends DateOffset
{
	protected IData chanTime;
	
	public AbsoluteDateOffset(OChannel channel, int length)
	{
		super(channel, length);
		this.chanTime = channel.getTimeData();
	}

	public double get(final int iIndex)
	{
		// Adds the offset in milliseconds to the stored value at the same index.
		return chanTime.get(iIndex) + tzOffset;
	}

	public IData deepClone()
	{
		// Builds a fresh instance from the same channel, so the time data and offset are fetched
		// again.
		AbsoluteDateOffset clone = new AbsoluteDateOffset(this.channel, this.length);
		return clone;
	}

	
}
