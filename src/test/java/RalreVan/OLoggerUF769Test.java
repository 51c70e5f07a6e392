package RalreVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Enumerates the sensors of a logger and sets a sensor channel's enabled bit, without a device.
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

	/**
	 * A FlexSmart module in slot 1 whose sensor header cannot be parsed and that has no module
	 * definition (no fxc.dat) is left out of the list instead of being listed as no sensor.
	 */
	@Test(timeout = 30000)
	public void aModuleWithNeitherHeaderNorDefaultIsLeftOut() throws Exception
	{
		OLoggerUF769 logger = new OLoggerUF769()
		{
			@Override
			public int writeBaudRateCommand(int rate)
			{
				return 0;
			}

			@Override
			public int writeRCommand()
			{
				return 0;
			}

			@Override
			public char writeQCommand()
			{
				return 2;
			}

			@Override
			public int writePCommand(byte slot)
			{
				// a sensor block with sample bits only
				m_objResponseData = new OResponseData(256);
				System.arraycopy(new byte[] { 1, 39, 3, 32, 1, 12 }, 0, m_objResponseData.m_byLoggerData, 0, 6);
				m_objResponseData.setResponseLength(6);
				return 0;
			}

			@Override
			public int writeConfiguratorCommand(int slot, int subCommand, int channel, byte[] data)
			{
				m_objResponseData = new OResponseData(256);
				if (subCommand == 2)
				{
					m_objResponseData.m_byLoggerData[13] = 1;	// one channel
					m_objResponseData.m_byLoggerData[14] = 1;	// enabled
				}
				return 0;
			}
		};
		logger.setOnsetSystem(new OnsetSystem(true));
		logger.m_ModulesDefs = new ArrayList();

		assertTrue(logger.enumerateAvailableSensors(new ArrayList()).isEmpty());
	}
}
