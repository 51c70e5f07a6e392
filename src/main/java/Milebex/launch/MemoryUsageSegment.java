/*
 * Models one segment of a logger's memory: a byte count and the logging interval used while that
 * memory fills. Sample capacity is derived from the byte count and the summed bit widths of the
 * owning LoggerMemoryModel's template members, with a separate per-block formula when the owner
 * uses block storage. Duration is capacity times interval. Index, first and last are looked up in
 * the owner's segment list on every call, so they reflect the owner's current ordering.
 */
package Milebex.launch;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class MemoryUsageSegment
{
	private long memorySize;
	private double loggingInterval;

	private LoggerMemoryModel owner;

	private static Logger logWriter;

	public MemoryUsageSegment(LoggerMemoryModel owner, long memorySize, double loggingInterval)
	{
		this.owner = owner;
		this.memorySize = memorySize;
		this.loggingInterval = loggingInterval;
	}

	public void adjustMemorySize(long memoryDiff)
	{
		setMemorySize(memorySize + memoryDiff);
	}

	public long getMemorySize()
	{
		return memorySize;
	}

	public long getDuration()
	{
		MemoryUsageSegment segment = this;
		double duration = segment.loggingInterval * segment.calcFullSampleCount();
		// The first segment loses one interval: an interval of 60 with 10 full samples gives 600,
		// reduced to 540 before rounding.
		if (segment.isFirstSegment() && duration > 0)
		{
         duration = duration - segment.loggingInterval;
		}
      return Math.round(duration);
	}

	/**
	 * Stores oldInterval as this segment's interval, including its range check, before computing,
	 * so the change persists after the call.
	 */
	public long getDuration(double oldInterval)
	{
		setLoggingInterval(oldInterval);

		return getDuration();
	}

	public long getFullSampleCount()
	{
		return calcFullSampleCount();
	}

	/**
	 * equals is not overridden in this class, so lastIndexOf matches by identity; the result is -1
	 * once the owner no longer holds this segment.
	 */
	public int getIndex()
	{
		return (owner.getUsageSegments()).lastIndexOf(this);
	}

	public double getLoggingInterval()
	{
		return loggingInterval;
	}

	/**
	 * Total bits per sample across all template members; each member reports its width for this
	 * segment.
	 */
	public int getSampleWidth()
	{
		int sampleWidth = 0;
		Iterator members = owner.getSampleTemplate().getMemberIterator();
		while (members.hasNext())
		{
			SampleTemplateMember member = (SampleTemplateMember)members.next();
			sampleWidth = sampleWidth + member.getTotalBitWidth(this);
		}

		return sampleWidth;
	}

	public boolean isFirstSegment()
	{
		return equals(owner.getUsageSegment(0));
	}

	public boolean isLastSegment()
	{
		return equals(owner.getUsageSegment(owner.getSegmentCount() - 1));
	}

	public void setLoggingInterval(double interval)
	{
		// Accepts 0 through 65535 inclusive.
		if (interval < 0 || interval > 65535)
		{
			throw new IllegalArgumentException("Logging interval " + interval + " is out of range");
		}

		if (interval != loggingInterval)
		{
			logWriter.debug("Changing logging interval to " + interval + " for " + this);
		}

		loggingInterval = interval;
	}

	/**
	 * Negative counts throw; a zero sample width stores and returns 0 bytes.
	 */
	public long setMemoryBySamples(long newSamples)
	{
		if (newSamples < 0)
		{
			throw new IllegalArgumentException("Count out of range");
		}

		long sampleWidth = getSampleWidth();
		// Rounds up to whole bytes: 12-bit samples times 5 is 60 bits, 60 / 8 is 7 remainder 4, so
		// 8 bytes.
		long bytesDiff = sampleWidth * newSamples % 8L > 0L ? 1 : 0;
      memorySize = sampleWidth * newSamples / 8L + bytesDiff;
		logWriter.debug("Changing samples to " + newSamples + " (memory to " + memorySize + ") for " + this);

		return memorySize;
	}

	public void setMemorySize(long memorySize)
	{
		if (this.memorySize < 0)
		{
			throw new IllegalArgumentException("Size out of range");
		}

		this.memorySize = memorySize;
	}

	@Override
	public String toString()
	{
		return "MemoryUsageSegment[index " + getIndex() + ", memorySize " + memorySize + ", samples " + getFullSampleCount() + ", loggingInterval " + loggingInterval + "]";
	}

	private long calcFullSampleCount()
	{
		long fullSamples = 0;
		int sampleWidth = getSampleWidth();
		// No members means zero width, so capacity is zero and the division below is avoided.
		if (sampleWidth == 0)
		{
			fullSamples = 0;
		}
		else if (!owner.isBlockStorageModel())
		{
         // Capacity is bytes times 8 divided by width: 100 bytes at 12 bits gives 800 / 12 = 66
         // samples.
         fullSamples = (memorySize << 3) / sampleWidth;
		}
		else
		{
			// block storage: each 4096-byte block holds 32540 bits of samples
			int samplesPerBlock = 32540 / sampleWidth;
			// Integer division rounds down
			long fullBlocks = memorySize / 4096L;
			// Partial trailing blocks add nothing: 10000 bytes is 2 full blocks, and at 20 bits
			// each block holds 1627 samples, giving 3254.
			fullSamples = fullBlocks * samplesPerBlock;

		}

		return fullSamples;
	}

	static
	{
		logWriter = Logger.getLogger(MemoryUsageSegment.class);
	}

}
