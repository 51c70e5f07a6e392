/*
 * Turns the channel's time data, taken as offsets, into local standard times.
 */
package Data;

import RalreVan.OChannel;

public class FirstDateOffset extends AbsoluteDateOffset
{

	public FirstDateOffset(OChannel channel, int length)
	{
		super(channel, length);
	}

	public double get(final int iIndex)
	{
		// firstSampleTime already includes the time-zone offset, so tzOffset is not added again.
		return firstSampleTime + chanTime.get(iIndex);
	}

	public IData deepClone()
	{
		FirstDateOffset clone = new FirstDateOffset(this.channel, this.length);
		return clone;
	}

}
