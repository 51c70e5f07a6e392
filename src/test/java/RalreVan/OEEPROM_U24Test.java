package RalreVan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The U24 calibration image, built without a device. Headless.
 */
public class OEEPROM_U24Test
{
	@Test
	public void generatedDefaultsAreNotSerializedAsAWholeImage()
	{
		// a static logger gets generated defaults, which set no serial number and no raw calibration arrays
		OLoggerUF294 logger = new OLoggerUF294();
		logger.setOnsetSystem(new OnsetSystem(true));
		logger.setStatic(true);
		OEEPROM_U24 eeprom = new OEEPROM_U24(null, logger);
		assertFalse(eeprom.isValid());
		try
		{
			eeprom.serialize(new DataOutputStream(new ByteArrayOutputStream()), false);
			fail("a partial image was given as a whole one");
		}
		catch (IllegalStateException expected)
		{
		}
	}
}
