/*
 * Specializes LoggerMemoryModel for OSER loggers. It sets a base reserved memory of 415 and
 * charges each sensor-channel member a metadata size taken from the channel's block size and
 * label. Clones are built through the threshold constructor, which does not itself set the
 * reserved memory.
 */
package Milebex.launch;

import RalreVan.ILaunchSensorView;
import RalreVan.OLogger;
import RalreVan.OLoggerOSER;
import RalreVan.OSensorChannel;

public class OSERLoggerMemoryModel extends LoggerMemoryModel
{
	public OSERLoggerMemoryModel(long escapeSegmentThreshold)
	{
		super(escapeSegmentThreshold);
	}

	public OSERLoggerMemoryModel(OLoggerOSER logger)
	{
		super(logger);
		setBaseReservedMemory(415L);
	}

	public long calcMetadataSize(OSensorChannel channel)
	{
		long metadataSize = channel.getSizeOfBlock();
		if (!channel.getLabel().isEmpty())
		{
			// A non-empty label adds its length plus 5: block size 20 with label "Temp" gives 20 +
			// 4 + 5 = 29.
			metadataSize += channel.getLabel().length() + 5;
		}

		return metadataSize;
	}

	@Override
   protected LoggerMemoryModel createCloneBase(long escapeSegmentThreshold)
	{
		return new OSERLoggerMemoryModel(escapeSegmentThreshold);
	}

	@Override
   public SampleTemplateMember createMember(OLogger logger, ILaunchSensorView channel)
	{
		SampleTemplateMember member = super.createMember(logger, channel);
		// Only OSensorChannel views get a computed metadata size; other views keep what
		// super.createMember set.
		if (channel instanceof OSensorChannel)
		{
			member.setMetadataSize(calcMetadataSize((OSensorChannel)channel));
		}

		return member;
	}

}
