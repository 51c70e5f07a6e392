package RalreVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Reads the instrument block of a station sensor, as setupChannelsFromHeader does for each
 * sensor of the header, enumerates the sensors of a station and sets a sensor channel's enabled
 * bit, without a device.
 */
public class OLoggerSF22Test
{
	/**
	 * A temperature sensor whose block holds a settings tag (80) besides its own tags: it is not a
	 * CVIA or TRMSA module, so it has no module configuration, and its block reads whole.
	 */
	@Test(timeout = 30000)
	public void aSensorThatIsNoModuleReadsWithItsSettingsTag() throws Exception
	{
		ByteArrayOutputStream tags = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(tags);
		out.write(new byte[] { 1, 4, 0, 0x12, (byte) 0xD6, (byte) 0x87 });	// serial number 1234567
		byte[] partNumber = "S-TMB-M002".getBytes("ISO-8859-1");
		out.write(50);
		out.write(partNumber.length);
		out.write(partNumber);
		out.write(new byte[] { 32, 1, 12 });		// sample bits
		out.write(new byte[] { 38, 1, 1 });			// pre-converter
		byte[] property = "Temperature\0\u00B0C\0".getBytes("ISO-8859-1");
		out.write(28);
		out.write(property.length + 10);
		out.write(property);
		out.write(new byte[] { 1, 4 });				// transfer function, parameter size
		out.writeInt(0);
		out.writeInt(0);
		out.write(new byte[] { 37, 8 });			// limits
		out.writeFloat(-40f);
		out.writeFloat(100f);
		out.write(new byte[] { 80, 46 });			// settings
		out.write(new byte[46]);
		byte[] body = tags.toByteArray();
		byte[] block = new byte[body.length + 4];
		block[1] = 39;
		block[2] = (byte) body.length;
		System.arraycopy(body, 0, block, 3, body.length);
		block[block.length - 1] = (byte) 0xFF;

		OLoggerSF22 logger = new OLoggerSF22();
		logger.setOnsetSystem(new OnsetSystem(true));
		OMeasurementH21 sensor = logger.getOMeasurementType("S-TMB-M002", "Temperature");

		assertEquals(12, logger.readInstrumentBlock(1, sensor, block));
		assertEquals("S-TMB-M002", sensor.getPartNumber());
		assertEquals(100.0, sensor.getHighLimit(), 0.0);
		assertFalse(sensor.supportsExcitationPower());
	}

	/**
	 * Enabling a channel whose bit the sensor already holds set leaves the enabled map as it is:
	 * channels 0 and 1 of three stay enabled and channel 2 stays off.
	 */
	@Test(timeout = 30000)
	public void enablingAnEnabledChannelKeepsTheOtherChannels() throws Exception
	{
		final byte[][] written = new byte[1][];
		OLoggerSF22 logger = new OLoggerSF22()
		{
			@Override
			public int writeConfiguratorCommand(int slot, int subCommand, int channel, byte[] data)
			{
				if (subCommand == 2)
				{
					m_objResponseData = new OResponseData(64);
					m_objResponseData.m_byLoggerData[13] = 0x07;	// channels 0 to 2
					m_objResponseData.m_byLoggerData[14] = 0x03;	// 0 and 1 enabled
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

		assertEquals(0, logger.setSensorChannelEnabled(channel, true));
		assertArrayEquals(new byte[] { 0x07, 0x03, 0, 0 }, written[0]);
	}

	/**
	 * A FlexSmart module whose sensor header cannot be parsed and that has no module definition
	 * (no fxc.dat) is left out of the list instead of being listed as no sensor.
	 */
	@Test(timeout = 30000)
	public void aModuleWithNeitherHeaderNorDefaultIsLeftOut() throws Exception
	{
		OLoggerSF22 logger = new StationWithOneModule(new byte[] { 32, 1, 12 });
		logger.m_ModulesDefs = new ArrayList();

		assertTrue(logger.enumerateAvailableSensors(new ArrayList()).isEmpty());
	}

	/**
	 * A FlexSmart module whose channel block cannot be read and whose default channel block
	 * cannot be parsed is listed without that channel.
	 */
	@Test(timeout = 30000)
	public void aChannelWithNeitherBlockNorDefaultIsLeftOut() throws Exception
	{
		ByteArrayOutputStream tags = new ByteArrayOutputStream();
		tags.write(new byte[] { 1, 4, 0, 0x12, (byte) 0xD6, (byte) 0x87 });	// serial number 1234567
		tags.write(new byte[] { 50, 4, 'S', '-', 'F', 'S' });			// part number
		tags.write(new byte[] { 51, 4, 'F', 'l', 'e', 'x' });			// description
		OLoggerSF22 logger = new StationWithOneModule(tags.toByteArray());
		FlexModuleDef module = new FlexModuleDef();
		module.setSensorID(5);
		// a channel block with sample bits and an empty channel text, which has no units
		module.setSensorHeader(new byte[] { 0, 5, 28, 0, 32, 1, 12, (byte) 0xFF });
		logger.m_ModulesDefs = new ArrayList();
		logger.m_ModulesDefs.add(module);

		ArrayList sensors = logger.enumerateAvailableSensors(new ArrayList());
		assertEquals(1, sensors.size());
		assertTrue(((OSensor) sensors.get(0)).getChannels().isEmpty());
	}

	/**
	 * A station with one FlexSmart module of one channel in slot 1: its sensor header holds the
	 * given tags, its easy read gives module ID 5 and reading its channel block fails.
	 */
	private static class StationWithOneModule extends OLoggerSF22
	{
		private final byte[] m_byHeaderTags;

		StationWithOneModule(byte[] headerTags)
		{
			m_byHeaderTags = headerTags;
			setOnsetSystem(new OnsetSystem(true));
		}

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
			m_objResponseData = new OResponseData(256);
			m_objResponseData.m_byLoggerData[0] = 1;
			m_objResponseData.m_byLoggerData[1] = 39;
			m_objResponseData.m_byLoggerData[2] = (byte) m_byHeaderTags.length;
			System.arraycopy(m_byHeaderTags, 0, m_objResponseData.m_byLoggerData, 3, m_byHeaderTags.length);
			m_objResponseData.setResponseLength(m_byHeaderTags.length + 3);
			return 0;
		}

		@Override
		public int writeConfiguratorCommand(int slot, int subCommand, int channel, byte[] data)
		{
			m_objResponseData = new OResponseData(256);
			if (subCommand == 2)
			{
				m_objResponseData.m_byLoggerData[13] = 1;	// one channel
				m_objResponseData.m_byLoggerData[14] = 1;	// in one slot
				m_objResponseData.m_byLoggerData[16] = 5;	// module ID
			}
			return 0;
		}
	}
}
