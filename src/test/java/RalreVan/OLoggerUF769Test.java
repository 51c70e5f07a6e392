package RalreVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Sets a sensor channel's enabled bit, without a device.
 */
public class OLoggerUF769Test
{
	/**
	 * Disabling a channel whose bit the sensor already holds clear leaves the enabled map as it
	 * is: channels 0 and 2 of three stay enabled and channel 1 stays off.
	 */
	@Test(timeout = 30000)
	public void disablingADisabledChannelKeepsTheOtherChannels() throws Exception
	{
		final byte[][] written = new byte[1][];
		OLoggerUF769 logger = new OLoggerUF769()
		{
			@Override
			public int writeConfiguratorCommand(int slot, int subCommand, int channel, byte[] data)
			{
				if (subCommand == 2)
				{
					m_objResponseData = new OResponseData(64);
					m_objResponseData.m_byLoggerData[13] = 0x07;	// channels 0 to 2
					m_objResponseData.m_byLoggerData[14] = 0x05;	// 0 and 2 enabled
				}
				else
				{
					written[0] = data.clone();
				}
				return 0;
			}
		};
		logger.setOnsetSystem(new OnsetSystem(true));
		OSensorChannel channel = new OSensorChannel();
		channel.setSlotNum(1);
		channel.setChannelNum(1);

		assertEquals(0, logger.setSensorChannelEnabled(channel, false));
		assertArrayEquals(new byte[] { 0x07, 0x05, 0, 0 }, written[0]);
	}
}
