package RalreVan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The UX90-004M motor on/off logger, built without a device. Headless.
 */
public class OLoggerUF4393Test
{
	@Test
	public void itsProductNameIsItsOwn()
	{
		OLoggerUF4393 logger = new OLoggerUF4393(new OnsetSystem(true), new ODevice());
		assertEquals("HOBO UX90-004M Motor On/Off", logger.getProductName());
	}
}
