package RalreVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The default header that OLoggerUSB builds for a blank logger (getLoggerInfo does so when the
 * logger's own header is missing) must pass the header parser, or getLoggerInfo rebuilds it for
 * ever.
 */
public class DefaultHeaderTest
{
	@Test(timeout = 30000)
	public void theParserAcceptsTheDefaultHeader() throws Exception
	{
		ODevice device = new ODevice();
		device.setDescription("HOBO U10-001 Temp");
		device.setSerialNumber("7654321");
		device.setVendorName("Example Instruments");
		device.setVendorNumber("3867");
		device.setModelNumber("260");
		device.setVersionNumber(1);
		OLoggerUF260 logger = new OLoggerUF260(new OnsetSystem(true), device);

		// The length constructDefaultHeader returns is set as the header size before the tags are
		// parsed.
		logger.getLaunchParameters().setHeaderSize(logger.constructDefaultHeader(device));
		// The parser must yield at least one tag from the default header.
		assertTrue(logger.buildTagDataCollection() > 0);
		logger.extractHeaderData();
		assertEquals("Example Instruments", logger.getManufacturer());
		assertEquals("HOBO U10-001 Temp", logger.getProductName());
		assertEquals("7654321", logger.getSerialNumber());
	}

	/**
	 * A UX100 temperature/RH logger's header holds its display units as 0 for US units (so the program writes them):
	 * read back, they are US units.
	 */
	@Test(timeout = 30000)
	public void aUx100HeaderKeepsItsUsUnits() throws Exception
	{
		ODevice device = new ODevice();
		device.setDescription("HOBO UX100-011 Temp/RH");
		device.setSerialNumber("7654322");
		device.setVendorName("Example Instruments");
		device.setVendorNumber("3867");
		device.setModelNumber("4370");
		device.setVersionNumber(1);
		OLoggerUF4370 logger = new OLoggerUF4370(new OnsetSystem(true), device);
		// Metric is set first, so reading US units back shows they came from the header and not
		// from this default.
		logger.getLaunchParameters().setUSUnits(false);

		// the header of a blank logger: its default sensor data, which set US units
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(header);
		out.writeBytes("HOBO");
		assertTrue(logger.constructSensorData(out));
		// 0xFFFF ends the tag list, as in every header built here.
		out.writeShort(0xFFFF);
		// The built bytes take the place of the logger's response data, and the header size covers
		// all of them, end tag included.
		logger.m_objResponseData.m_byLoggerData = header.toByteArray();
		logger.getLaunchParameters().setHeaderSize(header.size());
		assertTrue(logger.buildTagDataCollection() > 0);
		logger.deviceSpecificSetup(logger.m_objResponseData.m_byLoggerData);
		assertTrue(logger.getLaunchParameters().getUSUnits());
	}

	/**
	 * A channel group followed by a tag whose length takes two bytes (a description of 128 bytes):
	 * the group ends there and that tag and the ones after it read whole.
	 */
	@Test(timeout = 30000)
	public void aTagWithATwoByteLengthAfterAGroupReadsWhole() throws Exception
	{
		ODevice device = new ODevice();
		device.setDescription("HOBO U10-001 Temp");
		device.setSerialNumber("7654323");
		device.setVendorName("Example Instruments");
		device.setVendorNumber("3867");
		device.setModelNumber("260");
		device.setVersionNumber(1);
		OLoggerUF260 logger = new OLoggerUF260(new OnsetSystem(true), device);

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(header);
		out.writeBytes("HOBO");
		// 0x8816 opens a channel group and 0x8811 closes it, as in the image OIODataFileTest
		// builds.
		out.writeShort(0x8816);
		out.writeByte(0);
		out.writeShort(0x8888);
		out.writeByte(0);
		out.writeShort(0x880B);
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort(0x8811);
		out.writeByte(0);
		out.writeShort(0x880A);
		// A length of 0x8080: the high bit marks a two-byte length, leaving 0x0080, that is 128
		// bytes of value.
		out.writeShort(0x8080);
		out.write(new byte[128]);
		out.writeShort(0x8805);
		out.writeByte(1);
		out.writeByte('T');
		out.writeShort(0xFFFF);

		// Parsing starts at offset 4, past the "HOBO" prefix.
		OTagDataList tags = new OTagDataList(header.toByteArray(), 4, logger);
		// The group counts as one entry, so the list holds the group, the 0x880A tag and 0x8805.
		assertEquals(3, tags.tags.size());
		assertTrue(tags.checkForGroup(0));
		assertEquals(0x880A, tags.getTag(1).getTagID());
		assertEquals(128, tags.getTag(1).getTagDataSize());
		assertEquals(0x8805, tags.getTag(2).getTagID());
	}
}
