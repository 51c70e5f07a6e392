package Milebex;

import static org.junit.Assert.assertEquals;

import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.PartNumberValue;

import java.awt.GraphicsEnvironment;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The load configuration dialog lists a channel configuration saved in the configuration folder
 * as the configurator saves it (the channel, its sensor and part list, through XMLEncoder), for a
 * sensor of the same part number. Needs a display (Xvfb).
 */
public class LoadConfigurationDialogTest
{
	@Test(timeout = 60000)
	public void savedConfigurationIsListed() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final File dir = Files.createTempDirectory("configs").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		OSensor sensor = new OSensor("S-FS-CVIA", "1234567", "Analog module");
		OSensorChannel channel = new OSensorChannel(sensor, "Current", "mA", true, 1, 1, true);
		sensor.addSensorChannel(channel);
		channel.m_GainCurLow = new ArrayList(Arrays.asList(Float.valueOf(0f), Float.valueOf(4f)));
		channel.m_OnsetPartValues = new ArrayList(Arrays.asList(new PartNumberValue("T-CUR-20")));
		XMLEncoder encoder = new XMLEncoder(new FileOutputStream(new File(dir, "current.hcfg")));
		encoder.writeObject(channel);
		encoder.close();

		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		final LoadConfigurationDialog dialog = new LoadConfigurationDialog(frames[0], null, "", true, channel);
		SwingUtilities.invokeAndWait(() -> dialog.loadConfigurationsFrom(dir));
		assertEquals(1, dialog.configGroup.getButtonCount());
	}
}
