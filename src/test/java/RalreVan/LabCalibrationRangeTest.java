package RalreVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The dissolved-oxygen logger's pressure and elevation ranges for the units as the lab calibration
 * dialog lists them (its own bundle's texts): each unit has its range, none the unbounded fallback.
 * Headless.
 */
public class LabCalibrationRangeTest
{
	@Test
	public void dialogUnitsHaveTheirRanges()
	{
		// Units are looked up by the dialog bundle's own texts, so a bundle text that OLoggerUF297
		// does not know fails here.
		ResourceBundle dialog = ResourceBundle.getBundle("Milebex/LabCalibration");
		assertEquals(380.0, OLoggerUF297.getPressureMinimumFor(dialog.getString("mm.hg")), 0.0);
		assertEquals(836.0, OLoggerUF297.getPressureMaximumFor(dialog.getString("mm.hg")), 0.0);
		for (String key : new String[] { "inches.mercury.short", "mbar", "kpa", "pa", "pounds.per.square.inch.short" })
		{
			String unit = dialog.getString(key);
			// Double.MAX_VALUE and its negative are the unbounded fallback an unknown unit gets.
			assertTrue(unit, OLoggerUF297.getPressureMaximumFor(unit) < Double.MAX_VALUE);
			assertTrue(unit, OLoggerUF297.getPressureMinimumFor(unit) > -Double.MAX_VALUE);
		}
		for (String key : new String[] { "m", "ft" })
		{
			String unit = dialog.getString(key);
			assertTrue(unit, OLoggerUF297.getElevationMaximumFor(unit) < Double.MAX_VALUE);
			assertTrue(unit, OLoggerUF297.getElevationMinimumFor(unit) > -Double.MAX_VALUE);
		}
	}
}
