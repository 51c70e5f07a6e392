package RalreVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

		logger.getLaunchParameters().setHeaderSize(logger.constructDefaultHeader(device));
		assertTrue(logger.buildTagDataCollection() > 0);
		logger.extractHeaderData();
		assertEquals("Example Instruments", logger.getManufacturer());
		assertEquals("HOBO U10-001 Temp", logger.getProductName());
		assertEquals("7654321", logger.getSerialNumber());
	}
}
