package Milebex.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The launch's state panel with the UX90 motor's words (Off/On), as LaunchPanelSensors builds it:
 * they match a preset, whose two words the launch then takes. Headless.
 */
public class StateSensorPanelTest
{
	@Test
	public void motorWordsMatchAPreset() throws Exception
	{
		File dir = Files.createTempDirectory("state").toFile();
		// Preferences go under a fresh temporary directory, so the panel sees no presets or
		// choices left by an earlier run.
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		StateSensorPanel panel = new StateSensorPanel("Motor", "Off", "On", false);
		assertFalse(panel.isCustom());
		assertEquals("Off", panel.getOpenDescription());
		assertEquals("On", panel.getClosedDescription());
	}
}
