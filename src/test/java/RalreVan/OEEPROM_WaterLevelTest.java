package RalreVan;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The water level logger's calibration image, built without a device. Headless.
 */
public class OEEPROM_WaterLevelTest
{
	@Test
	public void calibrationWithoutADateIsNotSerializedAsAWholeImage()
	{
		// EEPROM data holding a crystal calibration and one coefficient group but no date tag
		ByteArrayOutputStream eeprom = new ByteArrayOutputStream();
		eeprom.write(new byte[] { (byte) 0x88, 0x32, 2, 0, 5 }, 0, 5);
		eeprom.write(new byte[] { (byte) 0x88, 0x16, 0, (byte) 0x88, (byte) 0x88, 0, (byte) 0x88, 0x17, 1, 0 }, 0, 10);
		eeprom.write(new byte[] { (byte) 0x88, 0x31, 24 }, 0, 3);
		eeprom.write(new byte[24], 0, 24);
		eeprom.write(new byte[] { (byte) 0x88, 0x11, 0, (byte) 0xFF, (byte) 0xFF }, 0, 5);
		OLoggerUF266 logger = new OLoggerUF266();
		logger.setOnsetSystem(new OnsetSystem(true));
		OEEPROM_WaterLevel calibration = new OEEPROM_WaterLevel(eeprom.toByteArray(), logger);
		assertTrue(calibration.isValid());
		try
		{
			calibration.serialize(new DataOutputStream(new ByteArrayOutputStream()), true);
			fail("a partial image was given as a whole one");
		}
		catch (IllegalStateException expected)
		{
		}
	}
}
