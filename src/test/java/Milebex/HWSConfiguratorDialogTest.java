package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import RalreVan.OLoggerSF22;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.PartNumberValue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The sensor configuration dialog: a saved configuration loaded for a channel whose selected part
 * fixes a warm-up keeps that warm-up in the channel the dialog then holds. Needs a display (Xvfb).
 */
public class HWSConfiguratorDialogTest
{
	@Test(timeout = 60000)
	public void loadedConfigurationTakesThePartsWarmUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("hwsconfig").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		// the station logger whose smart sensor is being configured
		OLoggerSF22 station = new OLoggerSF22();
		station.setOnsetSystem(frames[0].m_OSystem);
		frames[0].m_OLogger = station;

		OSensor sensor = new OSensor();
		sensor.setPartNumber("S-VIA-CM14");
		sensor.setDescription("Voltage adapter");
		// a saved configuration of the same part, with no warm-up, written as the dialog's Save does
		OSensorChannel saved = new OSensorChannel(sensor, "Voltage", "V", true, 1, 1, true);
		saved.setNativeVoltageUnit("V");
		File configs = new File(dir, "configs");
		configs.mkdir();
		XMLEncoder encoder = new XMLEncoder(new FileOutputStream(new File(configs, "saved.hcfg")));
		encoder.writeObject(saved);
		encoder.close();
		frames[0].getPreferences().put("hcfg_directory", configs.getPath());

		// the channel in the dialog: its one part fixes a warm-up of 5 s
		final OSensorChannel channel = new OSensorChannel(sensor, "Voltage", "V", true, 1, 1, true);
		channel.setNativeVoltageUnit("V");
		PartNumberValue part = new PartNumberValue("S-VIA-CM14");
		part.setWarmUp(5);
		channel.m_OnsetPartValues = new ArrayList();
		channel.m_OnsetPartValues.add(part);
		// its gain ranges, 0 to 2.5, which the dialog keeps for the loaded configuration
		channel.m_GainVolLow = new ArrayList();
		channel.m_GainVolLow.add(Float.valueOf(0f));
		channel.m_GainVolHigh = new ArrayList();
		channel.m_GainVolHigh.add(Float.valueOf(2.5f));
		channel.m_GainCurLow = channel.m_GainVolLow;
		channel.m_GainCurHigh = channel.m_GainVolHigh;
		final HWSConfiguratorDialog[] dialogs = new HWSConfiguratorDialog[1];
		SwingUtilities.invokeAndWait(() -> dialogs[0] = new HWSConfiguratorDialog(frames[0], null, false, channel, new ArrayList()));

		SwingUtilities.invokeLater(() -> dialogs[0].jButtonLoadActionPerformed(null));
		LoadConfigurationDialog load = null;
		while (load == null)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				if (window.isVisible() && window instanceof LoadConfigurationDialog)
					load = (LoadConfigurationDialog) window;
			}
		}
		final LoadConfigurationDialog shown = load;
		// Load, with the saved configuration listed first and selected
		SwingUtilities.invokeAndWait(() -> shown.jButtonLoadActionPerformed(null));
		SwingUtilities.invokeAndWait(() -> { });

		// the dialog holds the loaded channel
		assertSame(shown.selectedChannel, dialogs[0].channel);
		assertEquals(5, dialogs[0].channel.getWarmUp());
		SwingUtilities.invokeAndWait(() -> dialogs[0].dispose());
	}
}
