package RalreVan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The UX90-002M light on/off logger, built without a device. Headless.
 */
public class OLoggerUF4392Test
{
	@Test
	public void itsProductNameIsItsOwn()
	{
		OLoggerUF4392 logger = new OLoggerUF4392(new OnsetSystem(true), new ODevice());
		assertEquals("HOBO UX90-002M Light On/Off", logger.getProductName());
	}
}
